// Stand-in for the supportlite library's DialogInterface (com.miui.supportlite, not served): the
// framework DialogInterface, whose click listener also takes the framework type, so either
// listener goes to AlertDialog.Builder.
package com.miui.supportlite.app;

public interface DialogInterface extends android.content.DialogInterface {

    interface OnClickListener extends android.content.DialogInterface.OnClickListener {
        void onClick(DialogInterface dialog, int which);

        @Override
        default void onClick(android.content.DialogInterface dialog, int which) {
            onClick((DialogInterface) dialog, which);
        }
    }
}
