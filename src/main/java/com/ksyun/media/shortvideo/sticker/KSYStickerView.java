/*
 * An Android View that keeps sticker items in an insertion-ordered map keyed by increasing int
 * ids, draws those whose time window contains the edit kit's playback position, and lets the user
 * move, pinch-scale, edit or delete the selected sticker by touch. A single currentItem/currentId
 * pair tracks the selection and is updated by add, touch, setCurrentItem and the remove methods,
 * while listener callbacks report selection, deletion and edit taps. Sticker timing can be
 * mirrored for reverse playback. configSticker turns sticker windows into a time-sorted event map,
 * and saveStickers renders stickers into one reused off-screen bitmap.
 */
package com.ksyun.media.shortvideo.sticker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.shortvideo.kit.KSYEditKit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KSYStickerView extends View{
    private static String TAG = "KSYStickerView";

    private static final int MODE_NONE = 0x0;
    private static final int MODE_DRAG = 0x1;
    private static final int MODE_MOVE = 0x2;
    private static final int MODE_DELETE = 0x3;
    private static final int MODE_ZOOM = 0x4;
    private static final int MODE_EDIT = 0x5;

    /**
     * Last touch point and last two-finger distance; ACTION_MOVE turns these into incremental
     * deltas and scale ratios.
     */
    private float lastTouchX = 0.0f;
    private float lastTouchY = 0.0f;
    private float lastPinchDistance = 0.0f;
    private int touchMode = MODE_NONE;
    private int pointerCount = 0;
    /**
     * Only ever set to true here, so ACTION_UP/CANCEL reports the current sticker through selected
     * whenever one exists.
     */
    private boolean notifyOnRelease = true;
    private OnStickerStateChanged stateListener;

    /**
     * currentId 0 means nothing is selected, because ids come from ++lastId and so start at 1.
     */
    private int currentId  = 0;
    private int lastId  = 0;
    private StickerItem currentItem;
    /**
     * Iteration order is insertion order, so onDraw paints later-added stickers over earlier ones.
     */
    private LinkedHashMap<Integer, StickerItem> stickers
            = new LinkedHashMap<Integer, StickerItem>();
    /**
     * Sorted by time in microsecond units of the sticker windows, and rebuilt by configSticker.
     */
    private TreeMap<Long, List<StickerEvent>> stickerEvents
            = new TreeMap<Long, List<StickerEvent>>();
    /**
     * The OR of getType() over stickers seen by configSticker. It is only ever added to, never
     * cleared here.
     */
    private int stickerUsingState = 0;
    private int currentTextColor = Color.WHITE;
    private KSYEditKit editKit;

    /**
     * Created lazily by saveStickers and reused by every later call.
     */
    private Bitmap snapshotBitmap = null;
    private Canvas snapshotCanvas = null;

    private boolean previewStopped = false;
    private boolean reversePlay = false;
    private long reverseTime = 0;
    /**
     * Used to post invalidate() from animation updates. release() sets it to null so later updates
     * are dropped.
     */
    private Handler handler = new Handler();

    public KSYStickerView(Context context) {
        super(context);
    }

    public KSYStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKSYEditKit(KSYEditKit kit) {
        editKit = kit;
    }

    public synchronized int addSticker(KSYStickerInfo info, StickerHelpBoxInfo boxInfo) {
        return addSticker(info, boxInfo, 0, 0, 0.0f);
    }

    public synchronized int addSticker(KSYStickerInfo info, StickerHelpBoxInfo boxInfo,
                      int offsetX, int offsetY, float rotate) {
        // Long.MIN_VALUE start times are left as they are. Otherwise the whole interval is mirrored
        // around reverseTime, and this changes the caller's info object: with reverseTime 10000,
        // start 2000 and duration 3000, the start becomes 5000.
        if (reversePlay && reverseTime != 0 && info.startTime != Long.MIN_VALUE) {
            // The start is mirrored against the end of the interval, so the sticker keeps its
            // duration.
            info.startTime = reverseTime - (info.startTime + info.duration);
        }
        StickerItem item = new StickerItem(boxInfo);
        // The new item becomes the selected one, and any previous selection is cleared before it
        // goes into the map.
        item.init(info, this);
        if (info.stickerType == KSYStickerInfo.STICKER_TYPE_IMAGE_ANIMATE) {
            item.setOnUpdateDrawListener(new OnUpdateDrawListener() {
                @Override
                public void onUpdate() {
                    // 预览已停止时不再刷新
                    final Handler h = handler;
                    // Reads the field once into a local so a concurrent release() nulling it
                    // cannot cause a null dereference between the check and the post.
                    if (previewStopped || h == null) {
                        return;
                    }
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!previewStopped) {
                                invalidate();
                            }
                        }
                    });
                }
            });
        }
        if(currentItem != null) {
            currentItem.setSelected(false);
        }
        currentItem = item;
        currentItem.setSelected(true);
        // Ids increase by one per add and are only reset to 0 when the map empties, so an id is
        // not reused while older stickers remain.
        stickers.put(++lastId, item);
        currentId = lastId;
        invalidate();

        // lastId is at least 1 here, so in practice only the offset and rotation tests decide.
        // These transforms run after the item is added and selected.
        if (lastId >= 0 && (offsetX != 0 || offsetY != 0)) {
            currentItem.translate(offsetX, offsetY);
        }
        if (lastId >= 0 && rotate != 0.0f) {
            currentItem.rotate(rotate);
        }
        return lastId;
    }

    /**
     * 设置贴纸选中以及被删除的回调
     * 例如：当前点中文字贴纸，可以通过此回调获取到文字的内容，进行文字编辑
     */
    public void setOnStickerSelected(OnStickerStateChanged listener) {
        stateListener = listener;
    }

    /**
     * 设置当前点中贴纸的文字信息
     * 例如：文字编辑后，更改文字信息
     * @param text 设置文字的内容
     */
    public boolean setCurrentText(String text) {
        // Only a selected text sticker is changed. Otherwise the method returns false and logs a
        // warning.
        boolean ret = true;
        if(currentItem != null && currentItem.getType() == KSYStickerInfo.STICKER_TYPE_TEXT) {
            currentItem.setText(text);
            invalidate();
        } else {
            ret = false;
            Log.w(TAG, "the currentItem is null or is not text sticker");
        }
        return ret;
    }

    /**
     * 设置当前点中贴纸的文字颜色信息
     */
    public void setCurrentTextColor(int color) {
        // The colour is stored even when no text sticker is selected, so getCurrentTextColor
        // returns the last requested colour.
        currentTextColor = color;
        if(currentItem != null && currentItem.getType() == KSYStickerInfo.STICKER_TYPE_TEXT) {
            currentItem.setTextColor(color);
            invalidate();
        } else {
            Log.w(TAG, "the currentItem is null or is not text sticker");
        }
    }

    public int getCurrentTextColor() {
        return currentTextColor;
    }

    /**
     * Returns 0 when nothing is selected.
     */
    public float getCurrentTextSize() {
        if(currentItem != null) {
            return currentItem.getTextSize();
        }
        return 0;
    }

    /**
     * 获取当前点中的贴纸所包含的文字信息
     * @return 当前贴纸的文字，无选中贴纸时返回空字符串
     */
    public String getCurrentText() {
        if (currentItem != null) {
            return currentItem.getText();
        }
        return "";
    }

    /**
     * Only toggles the current item's selected flag. Because touch hit-testing skips unselected
     * items, hiding it also stops touches from reaching that sticker.
     */
    public void setDrawHelpTool(boolean show) {
        if(currentItem != null) {
            currentItem.setSelected(show);
        }
        invalidate();
    }

    /**
     * 更新贴纸的显示时间
     * @param id 贴纸ID
     * @param startTime 起始时间
     * @param duration 持续时间
     */
    public void updateStickerInfo(int id, long startTime, long duration) {
        if (stickers.containsKey(id)) {
            // Mirrors the window in the same way as addSticker, e.g. reverseTime 10000, start
            // 2000, duration 3000 gives start 5000. The timing is then set on the item with that
            // id.
            if (reversePlay && reverseTime != 0) {
                startTime = reverseTime - (startTime + duration);
            }
            stickers.get(id).setTiming(startTime, duration);
        } else {
            Log.w(TAG, "do not have this sticker:" + id);
        }
    }

    /**
     * Acts on the current item, not on an id, and rewrites the caller's info.startTime when
     * reverse playback is on.
     */
    public void updateStickerInfo(KSYStickerInfo info) {
        if (currentItem != null) {
            if (reversePlay && reverseTime != 0) {
                long endTime = info.startTime + info.duration;
                info.startTime = reverseTime - endTime;
            }
            currentItem.update(info, this);
            invalidate();
        }
    }

    /**
     *
     * @return 如果添加了什么类型的贴纸，就会返回哪些位的值
     */
    public int getStickerUsingState() {
        return stickerUsingState;
    }

    public void removeStickers() {
        clearStickers();
    }

    /**
     * 停止、开始预览
     * @param stop true时停止预览并暂停动态贴纸，false时恢复
     */
    public void stopPreview(boolean stop) {
        // While stopped, onDraw draws nothing and animation updates skip invalidate. Animated
        // stickers are also paused or resumed.
        previewStopped = stop;
        for (StickerItem item : stickers.values()) {
            if (item.getType() == KSYStickerInfo.STICKER_TYPE_IMAGE_ANIMATE) {
                if (stop) {
                    item.pauseAnimate();
                }
                else {
                    item.resumeAnimate();
                }
            }
        }
    }

    /**
     * Callbacks are removed and the handler dropped first, so no queued invalidate runs after the
     * items are released and the map is cleared.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        for (Map.Entry<Integer, StickerItem> entry : stickers.entrySet()) {
            entry.getValue().release();
        }
        clearStickers();
    }

    /**
     * Removes every text sticker in one pass through the iterator, clearing the selection if it
     * was among them. All removed ids are then reported together with null text.
     */
    public  synchronized  void removeTextStickers()
    {
        Iterator iter = stickers.entrySet().iterator();
        List<Integer> ids  = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            StickerItem sticker = (StickerItem) entry.getValue();
            if (sticker.getType() == KSYStickerInfo.STICKER_TYPE_TEXT) {
                // Unboxes the key to compare it with the int currentId.
                if ((Integer)entry.getKey() == currentId) {
                    currentId = 0;
                    currentItem = null;
                }
                Integer key  = (Integer)entry.getKey();
                ids.add(key);
                iter.remove();
            }
        }
        invalidate();
        // 通知文字贴纸被删除
        if(stateListener != null)
            stateListener.deleted(ids, null);
    }
    /**
     * Same pass as removeTextStickers, but for plain image stickers. Animated and text stickers
     * stay, and the listener gets an empty string as text.
     */
    public  synchronized  void removeBitmapStickers()
    {
        Iterator iter = stickers.entrySet().iterator();
        List<Integer> ids  = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            StickerItem sticker = (StickerItem) entry.getValue();
            if (sticker.getType() == KSYStickerInfo.STICKER_TYPE_IMAGE) {
                if ((Integer)entry.getKey() == currentId) {
                    currentId = 0;
                    currentItem = null;
                }
                Integer key  = (Integer)entry.getKey();
                ids.add(key);
                iter.remove();
            }
        }
        invalidate();
        // 通知贴纸被删除
        if(stateListener != null)
            stateListener.deleted(ids, "");
    }
    /**
     * Unknown ids are ignored. Animated stickers are paused before removal. The listener receives
     * the sticker's text only when the removed sticker was the current one, and null otherwise.
     */
    public synchronized void removeSticker(int id) {
        if(stickers.containsKey(id)) {
            String text = null;
            StickerItem sticker = stickers.get(id);
            if (sticker.getType() == KSYStickerInfo.STICKER_TYPE_IMAGE_ANIMATE) {
                sticker.pauseAnimate();
            }
            if(currentId == id){
                currentId = 0;
                currentItem = null;
                text = sticker.getText();
            }
            stickers.remove(id);
            // 通知贴纸或文字被删除
            if(stateListener != null)
            {
                List<Integer> ids  = new ArrayList<>(1);
                ids.add(id);
                stateListener.deleted(ids, text);
            }
            // Resets the touch mode because this is also reached from ACTION_DOWN when the delete
            // button is hit.
            touchMode = MODE_NONE;
            invalidate();
            // Once the map is empty the id counter restarts, so the next addSticker returns 1.
            if (stickers.size() <= 0) {
                lastId = 0;
                stickers.clear();
            }
        }
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise every existing window is mirrored against
     * lastTime; mirroring twice with the same time restores the original, e.g. 10000 - ((10000 -
     * 2000 - 3000) + 3000) = 2000.
     */
    public void enableReversePlay(boolean enable, long lastTime) {
        if (reversePlay == enable) {
            return;
        }
        reverseTime = lastTime;
        reversePlay = enable;
        if (stickers.size() > 0) {
            for (StickerItem item : stickers.values()) {
                long endTime = item.startTime + item.duration;
                item.startTime = reverseTime - endTime;
            }
        }
    }

    /**
     * Uses a half-open window [start, end). It returns true only if some sticker's visibility flag
     * actually changed, so the caller can skip redrawing otherwise.
     */
    public synchronized boolean updateStickerDraw(long timeUs) {
        boolean needUpdate = false;
        boolean show;
        for (StickerItem item : stickers.values()) {
            if (timeUs >= item.getStartTime() && timeUs < item.getEndTime()) {
                show = true;
            } else {
                show = false;
            }
            if (item.isVisible() != show) {
                item.setVisible(show);
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    /**
     * Drops all stickers and resets the selection and the id counter. Items are not released here.
     */
    private void clearStickers() {
        currentItem = null;
        currentId = 0;
        lastId = 0;
        stickers.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previewStopped) {
            return;
        }

        long timeUs;
        // Without an edit kit, timeUs stays -1 and the time filter below is skipped, so every
        // sticker is drawn.
        if (editKit == null) {
            timeUs = -1;
        }
        else {
             timeUs = editKit.getCurrentPosition();
        }
        // The onscreen filter treats both ends as inclusive, start <= timeUs <= start + duration,
        // unlike the half-open test in updateStickerDraw.
        Iterator it = stickers.keySet().iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            StickerItem item = stickers.get(id);
            // 预览时只绘制处于显示区间内的贴纸
            if(editKit != null && (item.startTime > timeUs || item.startTime + item.duration < timeUs))
                continue;
            item.draw(canvas);
        }
    }

    public void draw() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the view falls back to default handling and no sticker state changes.
        if ( !isEnabled() )
        {
            return super.onTouchEvent(event);
        }

        boolean isEventHandled = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        // Masking the action separates pointer down/up events from their pointer index bits.
        switch( (action & MotionEvent.ACTION_MASK) ) {

        case MotionEvent.ACTION_POINTER_DOWN:
            // 多点触摸
            pointerCount = event.getPointerCount();
            // Pinch zoom starts only with two or more pointers and a current item. The starting
            // distance is the base for later scale ratios.
            if (pointerCount >= 2 && currentItem != null) {
                touchMode = MODE_ZOOM;
                lastPinchDistance = getPointerDistance(event);
            }
            break;

        case MotionEvent.ACTION_DOWN:


            // 判断用户触控模式(删除，拖拽，缩放)
        {
            //  检测点击的是在贴纸外边框内的哪个具体位置。

            int deleteId = -1;
            int editId = -1;
            // Only selected items are hit-tested. The delete, body, rotate and edit rects are
            // tried in that order, so the first matching rect decides the mode for that item.
            for (Integer stickerId : stickers.keySet()) {
                StickerItem item = stickers.get(stickerId);
                if(!item.isSelected()) {
                    continue;
                }
                // 如果点中删除键
                if (item.getDeleteRect().contains(x, y)){
                    deleteId = stickerId;
                    touchMode = MODE_DELETE;
                }
                // 如果点中主体贴纸
                else if(item.getBodyRect().contains(x, y)) {
                    if (currentItem != null) {
                        currentItem.setSelected(false);
                    }
                    currentItem = item;
                    currentItem.setSelected(true);
                    currentId = stickerId;

                    // A body touch uses MODE_MOVE, which calls drag(). The anchor is the body
                    // centre, not the touch point, so the first move delta is measured from the
                    // centre.
                    touchMode = MODE_MOVE;

                    lastTouchX = currentItem.getBodyRect().centerX();
                    lastTouchY = currentItem.getBodyRect().centerY();

                    isEventHandled = true;
                }
                // 如果点中旋转键
                else if(item.getRotateRect().contains(x, y)) {
                    if (currentItem != null) {
                        currentItem.setSelected(false);
                    }
                    currentItem = item;
                    currentItem.setSelected(true);
                    currentId = stickerId;

                    // A touch on the rotate rect uses MODE_DRAG, which ACTION_MOVE handles with a
                    // bounds-checked translate() from the touch point.
                    touchMode = MODE_DRAG;

                    lastTouchX = x;
                    lastTouchY = y;
                    isEventHandled = true;
                }
                // 如果点中编辑按钮
                else if(item.getEditRect().contains(x, y)){
                    editId = stickerId;
                    touchMode = MODE_EDIT;
                }
            }
            // 点击在贴纸区域外时取消当前选中
            if (!isEventHandled && currentItem != null && touchMode == MODE_NONE) {
                currentItem.setSelected(false);
                currentItem = null;
                currentId = 0;
                if(stateListener != null) {
                    // 外部记录的当前选中贴纸信息清空
                    stateListener.notSelected();
                }
                invalidate();
            }
            // The edit callback needs both a listener and a live id. touchMode returns to
            // MODE_NONE only when the callback was delivered.
            if (editId > 0 && touchMode == MODE_EDIT) {
                if(stateListener != null && stickers.containsKey(editId)) {
                    String text = stickers.get(editId).getText();
                    if(stateListener != null) {
                        stateListener.edit(editId, text);
                    }
                    touchMode = MODE_NONE;
                }
                isEventHandled = true;
            }
            // removeSticker notifies the listener and resets touchMode itself.
            if (deleteId > 0 && touchMode == MODE_DELETE) {
                removeSticker(deleteId);
                isEventHandled = true;
            }
            if (currentItem != null && touchMode == MODE_DRAG) {
                pointerCount = 1;
                invalidate();
            }
        }// end ACTION_DOWN
            break;

        case MotionEvent.ACTION_UP:

        case MotionEvent.ACTION_CANCEL:
            // Every release with a current item reports its id, text, offsets and rotation. The
            // touch state is then reset and the event is reported as not handled.
            if (notifyOnRelease && currentItem != null) {
                if(stateListener != null)
                    stateListener.selected(currentId, currentItem.getText(),
                        currentItem.getOffsetX(), currentItem.getOffsetY(),
                        currentItem.getRotation());
            }
            pointerCount = 0;
            notifyOnRelease = true;
            touchMode = MODE_NONE;
            isEventHandled = false;
            break;

        case MotionEvent.ACTION_POINTER_UP:
            //多点触摸末尾的UP事件
            pointerCount--;
            if (pointerCount < 2 && touchMode == MODE_ZOOM) {
                touchMode = MODE_DRAG;
                lastTouchX = x;
                lastTouchY = y;
                lastPinchDistance = 0;
            }
            break;

        case MotionEvent.ACTION_MOVE:

            // 拖拽或者缩放
            if (touchMode == MODE_DRAG) {
                float distX = x - lastTouchX;
                float distY = y - lastTouchY;

                // The whole step is rejected, not clamped, if the frame would keep less than a
                // 20-pixel strip inside the view. E.g. width 1080, left 1050, dx 20 gives 1070,
                // which is not below 1060, so nothing moves.
                if (currentItem != null) {
                    // 如果靠近边界不平移
                    if ((currentItem.getFrameRect().right + distX) > 20 && (currentItem.getFrameRect().left + distX) < (getWidth() - 20)
                            && (currentItem.getFrameRect().bottom + distY) >= 20
                            && (currentItem.getFrameRect().top + distY) < (getHeight() - 20)) {
                        currentItem.translate(distX, distY);
                        invalidate();
                    }
                }
                // The anchor always advances, so a rejected step is dropped rather than added to
                // the next delta.
                lastTouchX = x;
                lastTouchY = y;
            }
            else if (touchMode == MODE_MOVE) {
                float dragDx = x - lastTouchX;
                float dragDy = y - lastTouchY;

                if (currentItem != null) {
                    currentItem.drag(dragDx, dragDy);
                    invalidate();
                }
                lastTouchX = x;
                lastTouchY = y;
            }
            // 多点触摸缩放
            // 点距离增加时放大，减小时缩小，点距离不变时不操作
            else if (pointerCount >= 2 && touchMode == MODE_ZOOM) {
                boolean zoomIn = false;
                boolean zoomOut = false;

                float mDist = getPointerDistance(event);
                // A dead band of 1 pixel ignores jitter. Scale is the ratio to the previous
                // distance, e.g. 200 to 250 gives 1.25, and the new distance becomes the base for
                // the next step.
                if (mDist > (lastPinchDistance + 1.0f)) zoomIn = true;
                if (mDist < (lastPinchDistance - 1.0f)) zoomOut = true;

                if (zoomIn || zoomOut) {
                    if (currentItem != null) {
                        float scale = mDist / lastPinchDistance;
                        currentItem.scale(scale);
                        lastPinchDistance = mDist;
                        invalidate();
                    }
                }
            }
            isEventHandled = true;
            break;
        }

        return isEventHandled;
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public TreeMap<Long, List<StickerEvent>> getStickerEvents() {
        return stickerEvents;
    }

    public void configSticker() {
        // First pass: a key is made for every sticker's start and end time, and animations are
        // paused. Second pass: each key lists the stickers active at that instant, meaning start
        // <= ts < end.
        stickerEvents.clear();
        Iterator it = stickers.keySet().iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            StickerItem item = stickers.get(id);
            stickerUsingState |= item.getType();
            long startTime = item.getStartTime();
            long endTime = item.getEndTime();

            if (!stickerEvents.containsKey(startTime)) {
                List<StickerEvent> events = new LinkedList<StickerEvent>();
                stickerEvents.put(startTime, events);
            }
            if (!stickerEvents.containsKey(endTime)) {
                List<StickerEvent> events = new LinkedList<StickerEvent>();
                stickerEvents.put(endTime, events);
            }
            item.pauseAnimate();
        }

        // E.g. A over 0-3000 and B over 2000-5000 give keys 0, 2000, 3000 and 5000 with lists [A],
        // [A,B], [B] and [], so each key holds the full set to show from that time.
        for (Long ts : stickerEvents.keySet()) {
            List<StickerEvent> events = stickerEvents.get(ts);
            Iterator itBmp = stickers.keySet().iterator();
            while (itBmp.hasNext()) {
                Integer id = (Integer) itBmp.next();
                StickerItem item = stickers.get(id);
                if (item.getStartTime() <= ts && item.getEndTime() > ts) {
                    StickerEvent event = new StickerEvent(item, id, true /* start */);
                    events.add(event);
                }
            }
        }
    }

    /**
     * A null list means all stickers. The bitmap takes its size from the view on the first
     * non-empty call, or from the measured size if the view is not laid out yet, and keeps that
     * size afterwards.
     */
    public StickerSnapshot saveStickers(List<StickerItem> items) {
        if (items == null) {
            items = new ArrayList<>(stickers.values());
        }
        if (snapshotBitmap == null && items.size() > 0) {
            if (getWidth() != 0 && getHeight() != 0) {
                snapshotBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            else {
                snapshotBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            snapshotCanvas = new Canvas(snapshotBitmap);
        }
        if (snapshotBitmap != null && snapshotCanvas != null ) {
            // Clears to fully transparent so stickers from an earlier snapshot do not remain.
            snapshotCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (StickerItem item : items) {
                item.drawSnapshot(snapshotCanvas);
            }

            StickerSnapshot snapshot = new StickerSnapshot();
            // Every snapshot shares the same bitmap, so a later call overwrites the pixels of an
            // earlier snapshot.
            snapshot.bitmap = snapshotBitmap;
            snapshot.left = getLeft();
            snapshot.top = getTop();
            snapshot.width = snapshotBitmap.getWidth();
            snapshot.height = snapshotBitmap.getHeight();
            return snapshot;
        }
        else {
            return null;
        }
    }

    /**
     * Replaces any existing file and writes PNG. It returns false if the file cannot be opened or
     * written.
     */
    private boolean saveBitmap(Bitmap bitmap, String picName) {
        File f = new File(picName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 设置当前贴纸
     * @param id 贴纸ID
     */
    public void setCurrentItem(int id) {
        // A linear scan by id. An unknown id leaves the selection unchanged.
        for (Map.Entry<Integer, StickerItem> entry : stickers.entrySet()) {
            if ((Integer)(entry.getKey()) == id) {
                if (currentItem != null) {
                    currentItem.setSelected(false);
                }
                currentId = (Integer)(entry.getKey());
                currentItem = entry.getValue();
                currentItem.setSelected(true);
                invalidate();
                break;
            }
        }
    }
    /**
     * selected fires on touch release, deleted from the remove methods, notSelected when a tap
     * hits no sticker, and edit when the edit button is touched.
     */
    public  interface  OnStickerStateChanged
    {
        //贴纸编辑后回调
        public  void selected( int stickerid, String text, int offsetX, int offsetY, float rotation);
        //贴纸删除后回调
        public  void deleted(List<Integer> stickerids,String text);

        public void notSelected();

        // Text编辑按钮
        public void edit(int stickerid, String text);
    }

    /**
     * Holds a text paint, the text, and its box position and size. DEFAULT_SIZE is an unqualified
     * number.
     */
    public class TextStyle {
        public static final int DEFAULT_SIZE = 80;
        public  TextPaint textPaint;
        public  String text ;
        public  float left;
        public  float top;
        public  float height;
        public  float width;
        public  boolean selected = false;

    }
    /**
     * Called by an animated sticker item when its frame changes. KSYStickerView answers by posting
     * an invalidate on its handler.
     */
    public interface OnUpdateDrawListener {
        public void onUpdate();
    }
}
