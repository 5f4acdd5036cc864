/*
 * Shows a bottom-aligned dialog that the back key does not dismiss and that guides the user to a
 * widget, identified by its receiver class name. The title, description and step images come from
 * that receiver's manifest meta-data: two string entries and an XML resource whose step elements
 * carry image attributes. GuideViewBuilder inflates the content and fills a looping GuideViewPager
 * and its indicator. It then runs an auto-advance loop on a main-thread Handler that pauses while
 * the user drags or while the view is detached. The close button stops the loop and dismisses the
 * dialog through OnCloseListener.
 */
package com.xiaomi.jr.widget.guide;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.dialog.DialogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class WidgetGuideManager {
    public static void showGuideDialog(Context context, String widgetClassName) {
        GuideViewBuilder viewBuilder = new GuideViewBuilder();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setContentBackground(R.drawable.widget_guide_background)
                .setViewBuilder(viewBuilder)
                .setHiddenTitle(true)
                .setCancelable(false)
                .setDismissOnClick(false)
                .setGravity(Gravity.BOTTOM)
                .create();
        // The close listener needs the dialog instance, so both setters run after create(). build
        // reads both fields whenever it is called.
        viewBuilder.setWidgetClassName(widgetClassName);
        viewBuilder.setCloseListener(dialog::dismissAllowingStateLoss);
        DialogManager.show(dialog, context, "widget-guide");
    }

    private static class GuideViewBuilder implements AlertDialog.ViewBuilder {
        private static final String META_WIDGET_GUIDE_TITLE = "widgetGuideTitle";
        private static final String META_WIDGET_GUIDE_DESC = "widgetGuideDesc";
        private static final String META_DATA_NAME = "widgetGuideStep";
        /**
         * Milliseconds between automatic page advances; also the first delay after the loop starts
         * or resumes.
         */
        private static final int AUTO_SCROLL_INTERVAL = 3000;
        private String mWidgetClassName;
        private OnCloseListener mOnCloseListener;
        /**
         * Shared by the runnable, the page listener and the attach listener. It is true while the
         * loop should keep going, and it is checked before posting so a second copy of the
         * runnable is not queued.
         */
        private boolean mAutoScrolling = false;

        public void setWidgetClassName(String widgetClassName) {
            mWidgetClassName = widgetClassName;
        }

        public void setCloseListener(OnCloseListener closeListener) {
            mOnCloseListener = closeListener;
        }

        @Override
        public View build(AlertDialog dialog) {
            // The runnable must touch the pager, so it is posted to the main looper. Closing
            // clears everything this handler holds with removeCallbacksAndMessages(null).
            Handler handler = new Handler(Looper.getMainLooper());
            Context context = dialog.getContext();
            View rootView = LayoutInflater.from(context).inflate(R.layout.widget_guide_layout, null, false);

            // init title & desc
            TextView widgetGuideTitle = rootView.findViewById(R.id.widget_guide_title);
            TextView widgetGuideDesc = rootView.findViewById(R.id.widget_guide_desc);
            Map<String, String> metaData = getMetaDataForWidget(context, mWidgetClassName);
            // A missing meta-data key yields null, which shows as empty text.
            widgetGuideTitle.setText(metaData.get(META_WIDGET_GUIDE_TITLE));
            widgetGuideDesc.setText(metaData.get(META_WIDGET_GUIDE_DESC));

            // init close
            ImageView widgetGuideClose = rootView.findViewById(R.id.widget_guide_close);
            widgetGuideClose.setOnClickListener(v -> {
                // Drops pending advances before dismissal so the runnable stops moving the pager.
                handler.removeCallbacksAndMessages(null);
                mOnCloseListener.onClose();
            });

            // init viewpager
            GuideViewPager viewPager = rootView.findViewById(R.id.widget_guide_pager);
            GuideViewPagerIndicator indicator = rootView.findViewById(R.id.widget_guide_indicator);
            List<GuideStepData> dataList = loadGuideSteps(context, mWidgetClassName);
            viewPager.update(dataList);
            viewPager.setCurrentItem(0);
            // With no steps the pager reports zero pages and setIndicatorNum(0, 0) returns early,
            // so neither pages nor dots appear.
            indicator.setIndicatorNum(dataList.size(), 0);

            Runnable autoRunnable = new Runnable() {
                @Override
                public void run() {
                    // A drag or detach clears the flag, and the runnable then stops reposting
                    // itself. Otherwise each run animates from page n to n+1 and schedules the
                    // next run 3000 ms later.
                    if (mAutoScrolling) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
                    }
                }
            };
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int offsetPixel) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the endless position back to a step index, e.g. position 4 with 3 steps
                    // selects dot 1.
                    int subPosition = position % viewPager.getDataList().size();
                    indicator.setSelected(subPosition);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging cancels the pending advance, and settling to idle restarts the loop
                    // with a full interval. Idle also follows each automatic scroll, but the flag
                    // is still true then, so no extra runnable is posted.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        mAutoScrolling = false;
                        handler.removeCallbacks(autoRunnable);
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (!mAutoScrolling) {
                            mAutoScrolling = true;
                            handler.postDelayed(autoRunnable, AUTO_SCROLL_INTERVAL);
                        }
                    }
                }
            });
            // Starts the loop at once. When the view later attaches, the flag is already true, so
            // the attach listener does not post a second copy.
            mAutoScrolling = true;
            handler.postDelayed(autoRunnable, AUTO_SCROLL_INTERVAL);
            // Stops the loop when the dialog's views leave the window, and restarts it if they return.
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!mAutoScrolling) {
                        mAutoScrolling = true;
                        handler.postDelayed(autoRunnable, AUTO_SCROLL_INTERVAL);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mAutoScrolling = false;
                    handler.removeCallbacks(autoRunnable);
                }
            });
            return rootView;
        }

        /**
         * Copies only the title and description entries from the receiver's meta-data. An unknown
         * receiver or absent meta-data gives an empty map, and the exception is only printed.
         */
        private Map<String, String> getMetaDataForWidget(Context context, String widgetClassName) {
            Map<String, String> metaList = new HashMap<>();
            try {
                ComponentName componentName = new ComponentName(context.getPackageName(), widgetClassName);
                ActivityInfo activityInfo =
                        context.getPackageManager().getReceiverInfo(
                                componentName,
                                PackageManager.GET_META_DATA
                        );
                Bundle metaData = activityInfo.metaData;
                if (metaData == null) {
                    return metaList;
                }
                if (metaData.containsKey(META_WIDGET_GUIDE_TITLE)) {
                    metaList.put(META_WIDGET_GUIDE_TITLE, metaData.getString(META_WIDGET_GUIDE_TITLE));
                }
                if (metaData.containsKey(META_WIDGET_GUIDE_DESC)) {
                    metaList.put(META_WIDGET_GUIDE_DESC, metaData.getString(META_WIDGET_GUIDE_DESC));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return metaList;
        }

        private List<GuideStepData> loadGuideSteps(Context context, String widgetClassName) {
            List<GuideStepData> data = new ArrayList<>();
            XmlResourceParser xmlResourceParser = null;
            try {
                ComponentName componentName = new ComponentName(context.getPackageName(), widgetClassName);
                ActivityInfo activityInfo =
                        context.getPackageManager().getReceiverInfo(
                                componentName,
                                PackageManager.GET_META_DATA
                        );
                Bundle metaData = activityInfo.metaData;
                if (metaData == null) {
                    return data;
                }
                // 0 covers both a missing entry and a value that is not an int, and is used here
                // to mean no steps.
                int dataId = metaData.getInt(META_DATA_NAME, 0);
                if (dataId == 0) {
                    return data;
                }
                xmlResourceParser = context.getResources().getXml(dataId);
                int eventType = xmlResourceParser.getEventType();

                // init; a step without an image attribute keeps the previous image
                int imageId = 0;

                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    if (eventType == XmlResourceParser.START_TAG) {
                        String nodeName = xmlResourceParser.getName();
                        if ("step".equals(nodeName)) {
                            // read attribute
                            int attrSize = xmlResourceParser.getAttributeCount();
                            for (int i = 0; i < attrSize; ++i) {
                                String name = xmlResourceParser.getAttributeName(i);
                                String value = xmlResourceParser.getAttributeValue(i);

                                // Attribute names are matched exactly; any other attribute on step
                                // is ignored.
                                if (name.equals("image")) {
                                    imageId = value.startsWith("@") ?
                                            context.getResources().getIdentifier(
                                                    value.substring(1), "drawable", context.getPackageName()) :
                                            0;
                                }
                            }

                            // add data
                            if (imageId != 0) {
                                // A step whose image did not resolve, or that comes before any
                                // image, is skipped. Example: steps with images a, none, bad yield
                                // ids a, a, and the third step is dropped.
                                data.add(new GuideStepData(imageId));
                            }
                        }
                    }
                    // Any parse or IO error ends the loop, but steps already collected are still
                    // returned.
                    eventType = xmlResourceParser.next();
                }
            } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            } finally {
                if (xmlResourceParser != null) {
                    // Closes the parser on every path once it has been opened, including parse
                    // errors.
                    xmlResourceParser.close();
                }
            }
            return data;
        }
    }

    /**
     * Run by the close button; showGuideDialog binds it to the dialog's dismissAllowingStateLoss.
     */
    private interface OnCloseListener {
        void onClose();
    }
}
