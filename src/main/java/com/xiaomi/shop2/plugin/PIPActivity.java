/*
 * Picture-in-picture and user-activity callbacks reach the content fragment only when that
 * fragment is a BasePIPFragment; any other fragment, or none, gets nothing.
 */
package com.xiaomi.shop2.plugin;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;

import com.xiaomi.shop2.fragment.BasePIPFragment;

/** PIP 样式 Activity，将画中画相关回调转发给 BasePIPFragment
 *
 */
public class PIPActivity extends PluginRootActivity {

    /**
     * Needs API 26 (O), the level this callback is annotated for; the new mode and configuration
     * are passed on as they are.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (mContentFragment != null && mContentFragment instanceof BasePIPFragment) {
            ((BasePIPFragment) mContentFragment).onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The base handling runs first, then the fragment learns that the user is leaving, the
        // usual point to enter picture-in-picture.
        if (mContentFragment != null && mContentFragment instanceof BasePIPFragment) {
            ((BasePIPFragment)mContentFragment).onUserLeaveHint();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Called for each touch, key or trackball event the activity receives, after the base
        // handling.
        if (mContentFragment != null && mContentFragment instanceof BasePIPFragment) {
            ((BasePIPFragment)mContentFragment).onUserInteraction();
        }
    }

}
