package com.xiaomi.jr;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.xiaomi.jr.utils.DeeplinkPolicy;
import com.xiaomi.jr.utils.PopupAdIdManager;

/**
 * The popup ad offered after the splash: its picture ("bitmap"); a tap opens the ad's "url" and
 * closes it. Once shown, the ad ("id") is not offered again.
 */
public class AdDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        PopupAdIdManager.getInstance().addUnavailableId(args.getString("id"));
        ImageView image = new ImageView(getActivity());
        image.setImageBitmap((Bitmap) args.getParcelable("bitmap"));
        image.setAdjustViewBounds(true);
        image.setContentDescription(getString(R.string.ad_dialog_open));
        image.setOnClickListener(v -> {
            DeeplinkPolicy.openDeeplink(getActivity(), null, args.getString("url"));
            dismissAllowingStateLoss();
        });
        Dialog dialog = new Dialog(getActivity(), R.style.Mifi_Theme_Light_FloatingWindow);
        dialog.setContentView(image);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
