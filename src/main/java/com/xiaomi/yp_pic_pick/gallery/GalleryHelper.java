/*
 * Drives a horizontal image gallery in which the helper owns a mutable item list that it shares
 * with a GalleryAdapter on a RecyclerView, plus a GalleryLayoutManager that reports selections
 * back to the helper. Callers construct it with an activity that is both a BaseActivity and an
 * IGalleryView, fill it with set, and then call setCurPosition to attach the layout manager at a
 * start index. Each selection updates curPosition and the remembered image view before it is
 * passed on to the activity's onGalleryItemSelected. LocationInfo and LocationInfoBundle are
 * Parcelable carriers for the on-screen rectangles of the source thumbnails that item pages
 * animate from and back to.
 */
package com.xiaomi.yp_pic_pick.gallery;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.yp_pic_pick.R;
import com.xiaomi.yp_pic_pick.gallery.adapter.GalleryAdapter;
import com.xiaomi.yp_pic_pick.gallery.kit.GalleryItemKit;
import com.xiaomi.yp_pic_pick.gallery.utils.GalleryLayoutManager;
import com.xiaomi.yp_ui.widget.zoomable.ZoomableDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GalleryHelper<T extends BaseActivity & GalleryHelper.IGalleryView> implements GalleryLayoutManager.OnItemSelectedListener {
    static volatile Executor executor = Executors.newCachedThreadPool();


    private final T activity;

    private final RecyclerView recyclerView;

    private GalleryLayoutManager layoutManager;
    private GalleryAdapter galleryAdapter;

    /**
     * Shared by reference with galleryAdapter, so set and deleteCurrentItem change it in place and
     * then notify the adapter; assigning a new list object here would leave the adapter showing
     * the old one.
     */
    private List<Object> list;

    /**
     * Index into list of the selected item; written by setCurPosition and onItemSelected only, so
     * deleteCurrentItem leaves it unchanged.
     */
    private int curPosition;

    /**
     * Image view of the most recently selected item; stays null until the layout manager first
     * calls onItemSelected.
     */
    private ZoomableDraweeView zoomableDraweeView;

//需要activity继承BaseAcitivity以及gallery的view
    GalleryHelper(T activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        init();
    }

    //初始化recycleView，适配器
    private void init() {
        list = new ArrayList<>();
        galleryAdapter = new GalleryAdapter<>(activity, list);
        recyclerView.setAdapter(galleryAdapter);

        // Nothing in init hands recyclerView to the layout manager; that happens only through
        // attach in setCurPosition, so setCurPosition must be called after construction.
        layoutManager = new GalleryLayoutManager(0);
        layoutManager.setOnItemSelectedListener(this);
        layoutManager.setCallbackInFling(true);
    }

    //传过来文件资源用于set
    @SuppressWarnings("unchecked")
    public void set(List<GalleryItemKit.Data> list) {
        // A null argument is ignored and keeps the current items; otherwise the contents are
        // replaced in place and the adapter rebinds every row.
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The index is recorded as given and is not checked against the list size, so it should be set
     * after set has filled the list.
     */
    void setCurPosition(int index) {
        layoutManager.attach(recyclerView, index);
        curPosition = index;
    }

    int getCount() {
        return list.size();
    }

    int getCurPosition() {
        return curPosition;
    }

    public String getCurImageUrl() {
        // Requires curPosition to be a valid index into list; the cast assumes every element was
        // added as GalleryItemKit.Data through set.
        GalleryItemKit.Data object = (GalleryItemKit.Data) list.get(getCurPosition());
        return (object != null) ? object.getImg() : null;
    }

    ZoomableDraweeView getCurrentImageView() {
        return zoomableDraweeView;
    }

    //删除当前图片
    void deleteCurrentItem() {
        int currentPosition = getCurPosition();

        // A negative or too-large position, which includes any position on an empty list, removes
        // nothing. After a removal curPosition is unchanged, so it names the following item, or
        // one past the end when the last item was removed.
        if (currentPosition < list.size() && currentPosition >= 0) {

            list.remove(currentPosition);

            galleryAdapter.notifyItemRemoved(currentPosition);
        }
    }

    @Override
    public void onItemSelected(RecyclerView parent, View item, int position) {
        // State is stored before the activity is notified, so getCurPosition and
        // getCurrentImageView already reflect the new item inside onGalleryItemSelected.
        curPosition = position;

        zoomableDraweeView = item.findViewById(R.id.iv_gallery_item);
        activity.onGalleryItemSelected(position);
    }
    //画廊视图控制
    public interface IGalleryView {
        /**
         * The returned duration is used for both the grow-in and the shrink-out animations that
         * each gallery page plays.
         */
        long getAnimDuration();
        //进入动画
        void enterGallery(Animation.AnimationListener listener);
        //出去时的动画
        void exitGallery(Animation.AnimationListener listener);
        //返回点击时的事件
        void setOnBackPressedListener(View.OnClickListener listener);
        //选中事件
        void onGalleryItemSelected(int position);
        //当前图片的位置序列
        int getCurPosition();
        //位置信息集合
        List<LocationInfo> getSourceLocationInfo();
    }

    //位置信息
    public static class LocationInfo implements Parcelable {
        //坐标x
        private int x;

        //坐标y
        private int y;
        //宽度
        private int width;
        //高度
        private int height;
        //图片序列
        private int index;
        //是否所有图片共用同一位置
        private boolean isSameLocation;

        public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator<LocationInfo>() {
            @Override
            public LocationInfo createFromParcel(Parcel source) {
                return new LocationInfo(source);
            }

            @Override
            public LocationInfo[] newArray(int size) {
                return new LocationInfo[size];
            }
        };

        /**
         * Reads fields in exactly the order writeToParcel writes them: x, y, width, height, index,
         * then the flag as a byte where any non-zero value means true. Changing the order on one
         * side only shifts every later field.
         */
        protected LocationInfo(Parcel in) {
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
            index = in.readInt();
            isSameLocation = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(index);
            dest.writeByte((byte) (isSameLocation ? 1 : 0));
        }

        public int getX() {
            return x;
        }

        ;

        public void setX(int x) {
            this.x = x;
        }

        ;

        public int getY() {
            return y;
        }

        ;

        public void setY(int y) {
            this.y = y;
        }

        ;

        public int getWidth() {
            return width;
        }

        ;

        public void setWidth(int width) {
            this.width = width;
        }

        ;

        public int getHeight() {
            return height;
        }

        ;

        public void setHeight(int height) {
            this.height = height;
        }

        ;

        public int getIndex() {
            return index;
        }

        ;

        public void setIndex(int index) {
            this.index = index;
        }

        ;

        public boolean isSameLocation() {
            return isSameLocation;
        }

        ;

        public void setSameLocation(boolean sameLocation) {
            isSameLocation = sameLocation;
        }

        ;

        /**
         * No-argument constructor for building entries through setters; all numbers start at 0 and
         * the flag at false.
         */
        public LocationInfo() {
        }
    }

    //序列化的图片bundle
    public static class LocationInfoBundle implements Parcelable {
        //图片序列表
        private List<LocationInfo> list;
        public static final Parcelable.Creator<LocationInfoBundle> CREATOR = new Parcelable.Creator<LocationInfoBundle>() {
            @Override
            public LocationInfoBundle createFromParcel(Parcel source) {
                return new LocationInfoBundle(source);
            }

            @Override
            public LocationInfoBundle[] newArray(int size) {
                return new LocationInfoBundle[size];
            }
        };

        public LocationInfoBundle() {
        }

        protected LocationInfoBundle(Parcel in) {
            // Pairs with writeTypedList in writeToParcel; entries come back in the same order and
            // are rebuilt through LocationInfo.CREATOR.
            this.list = in.createTypedArrayList(LocationInfo.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.list);
        }

        public List<LocationInfo> getList() {
            return list;
        }

        public void setList(List<LocationInfo> list) {
            this.list = list;
        }
    }
}
