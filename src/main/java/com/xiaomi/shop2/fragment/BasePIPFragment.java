/*
 * Base for plugin fragments receiving picture-in-picture and user-interaction callbacks; each hook
 * does nothing by default.
 */
package com.xiaomi.shop2.fragment;

import android.content.res.Configuration;

public abstract class BasePIPFragment extends BasePluginFragment {

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {

    }

    public void onUserLeaveHint(){

    }

    public void onUserInteraction(){

    }
}
