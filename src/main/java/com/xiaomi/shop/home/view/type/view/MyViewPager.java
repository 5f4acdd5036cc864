/*
 * Loops a set of ad slides with an end page on each side, advances them on a timer, and reports an
 * exposure for the slide shown. initialize must run before setAdapter, because setAdapter reads
 * size to choose between looping mode and a single static page. Looping mode starts at page 1 and
 * schedules MyTimer, which advances every 3000 ms but only while auto is true. A touch clears
 * auto, and MyHandler sets it again 4000 ms after the finger lifts. MyPagerChangeListener moves
 * the end pages back into the real range and reports exposure, while MyPagerTransformer keeps the
 * outgoing page pinned and fading as the next page slides in with shrinking padding.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop.home.view.type.utils.DensityUtil;
import com.xiaomi.shop.home.view.type.utils.HomeStateUtils;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.view.type.model.HomeSection;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MyViewPager extends ViewPager {
    //轮播规定向左还是向右翻页
    private static final int SLIDE_LEFT=1;
    /**
     * Both values serve only as switch labels in transformPage; dealDirection rewrites
     * slideDirection while a page is moving.
     */
    private static final int SLIDE_RIGHT=0;
    /**
     * Delay before the first MyTimer tick and the period between ticks, in milliseconds; a touch
     * release resumes auto-play after PERIOD_TIME plus 1000 ms.
     */
    private static final int FIRST_DELA1Y=1000;
    private static final int PERIOD_TIME=3000;
    private HomeStateUtils homeStateUtils = new HomeStateUtils();
    /**
     * Checked only before reporting exposure: when false, page selections and the single-page
     * setup report nothing.
     */
    public boolean isVisible = false;
    /**
     * Page count including the two end pages, read by setAdapter, the listener and MyTimer. With
     * size 5, pages 1 to 3 are real, page 0 is moved to 3 and page 4 is moved to 1.
     */
    private int size;
    private HomeSection homeSection;
    private int slideDirection=SLIDE_LEFT;//设置向左
    /**
     * Cleared on touch down or move and set again by MyHandler; MyTimer advances only while it is
     * true.
     */
    boolean auto=true;//控制轮播
    private MyHandler myHandler;
    private Context context;
    public MyViewPager(@NonNull Context context) {
        this(context,null);

    }

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


    }

    /**
     * Call before setAdapter, which branches on size; doPostView reads homeSection.
     */
    public void initialize(int size, HomeSection homeSection){
        this.size = size;
        this.homeSection = homeSection;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private MyTimer myTimer;
    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
     setPageTransformer(false,new MyPagerTransformer());
     addOnPageChangeListener(new MyPagerChangeListener());
    super.setAdapter(adapter);
    // In looping mode page 1 is the first real slide, because page 0 is an end page that
    // onPageSelected moves to size-2.
    if (size>1){

        myHandler = new MyHandler(this);
        //初始化currentItem
        setCurrentItem(1);
        // Any previous MyTimer is cancelled first so only the newest task moves pages. The new
        // task starts on a fresh Timer after FIRST_DELA1Y.
        MyViewPager.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(myTimer != null){
                    myTimer.cancel();
                }
                myTimer=new MyTimer(MyViewPager.this);
                new Timer().schedule(myTimer,FIRST_DELA1Y,PERIOD_TIME);
            }
        },0);
    }else{
        //1个不循环，加载第一个广告位的埋点
        setCurrentItem(0);
        // With a single page no timer runs, and slide 0 is reported here because onPageSelected
        // returns early when size is 1.
        if(myTimer != null){
            myTimer.cancel();
        }
        if (isVisible) {
            doPostView(0);
        }
    }

    }

    /**
     * 广告位曝光
     * @param currentItem
     */
    private void doPostView(int currentItem) {
        // currentItem indexes slideList, which is the pager page minus 1, and the first three
        // entries of that slide are reported. Any exception, such as a slide with fewer than three
        // entries or a null homeSection, is swallowed: entries reported before the failure stay
        // reported and the rest are skipped.
        try {
            homeStateUtils.onPostView(homeSection.mBody.slideList.get(currentItem).get(0).mAction.mLogCode,"");
            homeStateUtils.onPostView(homeSection.mBody.slideList.get(currentItem).get(1).mAction.mLogCode,"");
            homeStateUtils.onPostView(homeSection.mBody.slideList.get(currentItem).get(2).mAction.mLogCode,"");

            Log.e("doPostView1",homeSection.mBody.slideList.get(currentItem).get(0).mAction.mLogCode);
            Log.e("doPostView2",homeSection.mBody.slideList.get(currentItem).get(1).mAction.mLogCode);
            Log.e("doPostView3",homeSection.mBody.slideList.get(currentItem).get(2).mAction.mLogCode);
        }catch (Exception e){

        }
    }

    /**
     * Touch down stops ancestors from intercepting, so the pager keeps the gesture. Down and move
     * drop any pending resume message and clear auto. Up schedules message 0 after 4000 ms, and
     * MyHandler then sets auto again. myHandler is null in single-page mode, so nothing is
     * scheduled there.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //slide 所得到的事件序列ACTION——DonW，ACTION_MOVE,ACTION_MOVE,ACTION_UP
        if (ev.getAction()==MotionEvent.ACTION_DOWN)
            requestDisallowInterceptTouchEvent(true);
        //当用户拖动banner的停止轮播，然后恢复轮播
        if (ev.getAction()==MotionEvent.ACTION_DOWN||ev.getAction()==MotionEvent.ACTION_MOVE){
            if (myHandler!=null)
                myHandler.removeMessages(0);
            auto=false;
        }
       //当手指离开屏幕的时候，开启轮播
        if (ev.getAction()==MotionEvent.ACTION_UP){
            if (myHandler!=null)
                myHandler.sendEmptyMessageDelayed(0,PERIOD_TIME+1000);
        }
        return super.dispatchTouchEvent(ev);
    }

      public class MyPagerChangeListener implements OnPageChangeListener{
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          }

          @Override
          public void onPageSelected(int position) {
            Log.e("onPageSelected",""+isVisible);
            Log.e("onPageSelected-currentItem",""+getCurrentItem());
            if (size==1)
                return;
             // 300 ms after a selection, an end page is replaced without animation: page size-1
             // goes to page 1 and page 0 goes to size-2, which keeps the pager inside the real
             // range.
             postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      //去掉两边的空余
                      if (getCurrentItem()==size-1)
                          setCurrentItem(1,false);
                      if (getCurrentItem()==0)
                          setCurrentItem(size-2,false);
                  }
              },300);
              // The index is read before the delayed move, so selecting page 0 gives the index -1.
              if (isVisible) {
                  doPostView(getCurrentItem() - 1);
              }
          }

          @Override
          public void onPageScrollStateChanged(int state) {

          }
      }

    /**
     * Keeps the page that is leaving pinned in place while it fades, and lets the incoming page
     * slide in with a shrinking inner padding. Which side counts as leaving depends on
     * slideDirection.
     */
    public class MyPagerTransformer implements PageTransformer{
         /**
          * Uses the outer context, so the transformer must be created after the constructor has
          * stored it, as setAdapter does.
          */
         private final int PADDING= DensityUtil.dip2px(context,5F);
         float currentPosition;
         float lastPosition;
         /**
          * Set true by reset so that the first sample of the next drag goes through preventMistake
          * rather than being compared with a stale lastPosition.
          */
         boolean firstDealDirection=true;
        @Override
        public void transformPage(@NonNull View page, float position) {
            dealDirection(position);
            switch (slideDirection){
                case SLIDE_RIGHT:
                    // Under SLIDE_RIGHT, the page on the right side (position 0 to 1) is held
                    // static unless it is past halfway and untranslated. The page on the left
                    // stays pinned if it already carries a partial shift; otherwise it gets the
                    // padding animation.
                    if (position>0&&position<1){
                        //用户是向左滑动，position大于0；
                        if (!isExtremeForRight(position,page)) {
                            keepCurrentViewStatic(page,position);
                        }
                    }
                    if (position<0&&position>-1){
                        //用户是向左滑动，position小于0
                        if (isSpecialForRight(page)){
                            keepCurrentViewStaticSpecial(page,position);
                        }else {
                            dealViewPadding(page,position);
                        }
                    }
                  break;

                case SLIDE_LEFT:
                    // Mirror of the case above: the left page is held static and the right page
                    // animates.
                    if (position<0&&position>-1){
                         if (!isExtremeForLeft(position,page)) {
                             //用户是向右滑动，position小于0，offset恒小于0
                             keepCurrentViewStatic(page,position);
                         }
                    }
                    if (position>0&&position<1){
                        if (isSpecialForLeft(page)){
                            keepCurrentViewStaticSpecial(page,position);
                        }else {
                            dealViewPadding(page,position);
                        }
                    }
                  break;
                default:
                    break;
            }
            // Exact resting positions restore padding, translation and alpha, and arm
            // preventMistake for the next drag.
            if(position==-1||position==1||position==0){
                reset(page);
            }
        }

         /**
          * Requires a RelativeLayout with a middle child at index 1. That child's padding is
          * PADDING times factor, where endValAdd = 1.5 - |position| capped at 1 and factor = 2 -
          * 2*endValAdd. The factor is 0 for |position| up to 0.5, 0.5 at 0.75, and approaches 1
          * near 1. The page is pulled back by at most half its width, so at position 0.8 it sits
          * 0.3 widths from center instead of 0.8.
          */
         private void dealViewPadding(View view,float position){
             //自适应改变左右两边的宽度的核心算法，由有三个子view组成的viewpager组成，左中右
             // 中间的图片我们在相应动作中需要改变他的宽度和高度，如图左右两边的子view,首先看中间的view,设置中间view的左右上下内边距值都是padding
             RelativeLayout relativeLayout= (RelativeLayout) view;
             relativeLayout.getChildAt(1).setPadding(PADDING,2*PADDING,PADDING,0);
             //设置动画效果从0.5开始到1.5结束
             float endValAdd = 1 - Math.abs(position) + 0.5F;
             if (endValAdd > 1) {
                 endValAdd = 1;
             }
             //让值由1到0递减
             float factor = 1 - (2 * endValAdd - 1);//值的范围是0到1
             int padding = (int) (PADDING * factor);
             //设置中间view的左右内边距，所以值应该由padding到0变化
             relativeLayout.getChildAt(1).setPadding(padding, 2 * padding, padding, 0);
             //针对左右两边的子view
             //设置透明度
             view.setAlpha(1);
             if (Math.abs(position) >= 0.5) {
                 if (position > 0) {
                     view.setTranslationX(-view.getWidth() * 0.5f);
                 } else {
                     view.setTranslationX(view.getWidth() * 0.5f);
                 }
             } else {
                 view.setTranslationX(-view.getWidth() * position);
             }
        }


        /**
         * Samples only the page in (-1, 0). A rising position between samples means SLIDE_RIGHT
         * and a falling one means SLIDE_LEFT; an equal sample keeps the previous direction. For
         * example, -0.3 followed by -0.4 gives SLIDE_LEFT.
         */
        private void dealDirection(float position){
           //恒定position为正数或者小于-1时不处理
             if (position>=0||position<=-1) {
                 return;
             }
             if (firstDealDirection) {
                 preventMistake(position);
                 firstDealDirection=false;
                 return;
             }
             currentPosition=position;
             if(currentPosition-lastPosition>0){
                 slideDirection=SLIDE_RIGHT;
             }else if(currentPosition-lastPosition<0) {
                 //position在不断变小证明用户在向右滑动
                 slideDirection=SLIDE_LEFT;
             }
             lastPosition=position;
        }
        /**
         * Handles the first sample of a drag. slideDirection flips if the last sample was within
         * 0.1 of 0 and the page has not reached -0.5, or within 0.1 of -1 and it is below -0.5.
         * The checks run in order and the first updates lastPosition, so after 0 a first sample of
         * -0.95 skips the first flip but triggers the second.
         */
        private void preventMistake(float position) {
            //第一次改变向左滑动时，用来阻止误判
            if (Math.abs(lastPosition - 0) < 0.1) {
                if (position > -0.5) {
                    //在资本上向右滑动，并且还没滑过一半，所以SLIDE_LEFT需要改为SLIDE_RIGHT
                    reverseSlide();
                }
                lastPosition = position;
            }
            if (Math.abs(lastPosition - (-1)) < 0.1) {
                if (position < -0.5) {
                    reverseSlide();
                }
                lastPosition = position;
            }

        }
        private void reverseSlide(){
           if (slideDirection==SLIDE_LEFT){
               slideDirection=SLIDE_RIGHT;
           }else{
               slideDirection=SLIDE_LEFT;
           }
        }


        private void reset(View view){
           resetPadding(view);
           view.setTranslationX(0);//设置X轴的偏移位置
           view.setAlpha(1);//设置view的透明度
           firstDealDirection=true;//下一次dealDirection需要preventmestake
        }

        /**
         * Requires three children. Side children 0 and 2 get PADDING left and right and 2*PADDING
         * on top; the middle child gets none, matching dealViewPadding when factor is 0.
         */
        private void resetPadding(View view){
            //左边
            RelativeLayout relativeLayout= (RelativeLayout) view;
            relativeLayout.getChildAt(0).setPadding(PADDING,2*PADDING,PADDING,0);
            //中间
            relativeLayout.getChildAt(1).setPadding(0,0,0,0);
            //有边
            relativeLayout.getChildAt(2).setPadding(PADDING,2*PADDING,PADDING,0);
        }
          //****************************************************
         /**
          * 保持现有的view位置不变
          * view在屏幕上移动一半及以上时透明度为0
          */
          private void keepCurrentViewStatic(View viewPager,float position){
              // Translating by -width*position cancels the pager's own offset, so the page stays
              // where it was. Alpha = 0.5 - |position| floored at 0, for example 0.3 at position
              // 0.2 and 0 from 0.5 onward.
              viewPager.setTranslationX(-viewPager.getWidth()*position);
              //设置动画效果从0.5开始到1.5结束
              float startval= 1-Math.abs(position)-0.5F;
              if (startval<0)
                  startval=0;
            viewPager.setAlpha(startval);
          }

      /**
       * Used when the page already carries a partial shift from an earlier transform, so it is
       * pinned at full opacity instead of fading.
       */
      private void keepCurrentViewStaticSpecial(View viewPager, float position){
      //因为position的值上移动的多少，所以进行单独考虑，不能按照动画的进行来处理
          viewPager.setTranslationX(-viewPager.getWidth()*position);
          viewPager.setAlpha(1);
      }
      /**
       * True when a previous transform left the page shifted left by less than half its width;
       * isSpecialForRight is the same test for a rightward shift.
       */
      private boolean isSpecialForLeft(View view){
         return view.getTranslationX()<0&&Math.abs(view.getTranslationX())<view.getWidth()*0.5;
      }
      private boolean isSpecialForRight(View view){
          return view.getTranslationX()>0&&Math.abs(view.getTranslationX())<view.getWidth()*0.5;
      }
      //视图左移不足一半时，恒定视图位置
      private boolean isExtremeForRight(float position,View view){
         // A page beyond halfway with no translation is left to scroll normally instead of being
         // pinned and faded.
         return position>0.5&&view.getTranslationX()==0;
      }
      //视图左移不足一半时，恒定视图位置
      private boolean isExtremeForLeft(float position,View view){
          return position<-0.5&&view.getTranslationX()==0;
      }

}

    /**
     * Holds the pager weakly so that pending delayed messages do not keep it reachable. Any
     * message, whatever its what value, turns auto back on.
     */
    static class MyHandler extends Handler{
          WeakReference<MyViewPager>weakReference;
          public MyHandler(MyViewPager myviewPager){
            weakReference = new WeakReference<>(myviewPager);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyViewPager pager=weakReference.get();
            if (pager==null)
                return;
            pager.auto=true;
        }
    }
    //****************************************************
    /**
     * 主要利用的是setCurrentItem这个方法不断改变当前页面
     * 实现向右滑的同时在恰当的地方无缝切换到属于自己的页面
     *最终实现轮播效果
     */
    static class MyTimer extends TimerTask{
      WeakReference<MyViewPager> weakReference;
      MyTimer(MyViewPager myviewPager){
            weakReference=new WeakReference<>(myviewPager);
        }
        @Override
        public void run() {
           // The task runs on the Timer's thread and hands the page change to
           // AndroidUtil.runOnUIThread; once the pager has been collected, the task cancels
           // itself.
           AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                MyViewPager pager=weakReference.get();
                if (pager==null){
                    cancel();
                    return;
                }
                if (pager.size==1) {
                    return;
                } else {
                    if (pager.auto) {
                        // Next page = current % (size-1) + 1. With size 5, pages 1, 2 and 3 go to
                        // 2, 3 and 4; page 4, if not yet moved, and page 0 both go to 1.
                        pager.setCurrentItem(pager.getCurrentItem() % (pager.size - 1) + 1, true);
                    }
                }
             }
           });
        }

    }

}
