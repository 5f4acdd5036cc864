/*
 * Shows a dialog with a looping four-frame phone animation and a close button. The animation
 * starts in onActivityCreated and stops in onDestroyView. The button cancels the dialog, onCancel
 * then reports RESULT_CANCELED to the target fragment, and outside touches do not close it.
 */
package com.xiaomi.shop.lib.addcart.bigtap;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.xiaomi.shop.lib.addcart.R;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;

public class BigtapDialogFragment extends BaseDialogFragment {

    private View mCloseBtn;
    private ImageView mGifIv;

    private ImagePlayer imagePlayer;


    /**
     * Frames play in this order and loop; at 150 ms per frame one cycle takes 600 ms.
     */
    private int[] gitRes = new int[] {
            R.drawable.addcart_bigtap_icon_phone_jump_1,
            R.drawable.addcart_bigtap_icon_phone_jump_2,
            R.drawable.addcart_bigtap_icon_phone_jump_3,
            R.drawable.addcart_bigtap_icon_phone_jump_4
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addcart_dialog_bigtap, null);
        mCloseBtn = view.findViewById(R.id.bigtap_dialog_cancel);
        mGifIv = (ImageView)view.findViewById(R.id.gif_img);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        playGif();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopGif();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    private void playGif() {
        // Creates a new player each time because stop clears the old player's view and frames, and
        // a stopped player cannot start again.
        imagePlayer = new ImagePlayer(mGifIv, gitRes, 150);
        imagePlayer.start();
    }

    /**
     * Called from onDestroyView so pending frame callbacks are removed along with the view;
     * nulling the field lets a later playGif begin fresh.
     */
    private void stopGif() {
        if (imagePlayer !=null) {
            imagePlayer.stop();
            imagePlayer = null;
        }
    }
}
