package com.xiaomi.jr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

/**
 * The tab screen's menu button (the settings entry) and the app's channel name.
 */
public class MenuHelper {
    /**
     * Shows the screen's menu button (the view R.id.tab_menu_button) with the icon and click
     * listener; a screen without one gets no button.
     */
    public static void addMenuButton(Activity activity, int iconRes, View.OnClickListener listener) {
        View view = activity.findViewById(R.id.tab_menu_button);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(iconRes);
            view.setOnClickListener(listener);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The "channel" meta-data of the application; null when it has none.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("channel") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
