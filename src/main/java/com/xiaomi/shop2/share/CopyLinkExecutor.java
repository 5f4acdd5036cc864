/*
 * Copies a share's URL to the system clipboard and reports the outcome with a toast, acting as the
 * copy-link channel that ShareCommander drives through share().
 */
package com.xiaomi.shop2.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.shop2.share.entity.ShareContent;
import com.xiaomi.shop2.util.ToastUtil;

public class CopyLinkExecutor implements IShareExecutor {

    private Context mContext;

    public CopyLinkExecutor(Context context) {
        mContext = context;
    }

    @Override
    public void share(ShareContent shareContent, int shareType) {
        // The share type is ignored, and the boolean result of the copy is dropped.
        copyToClipboard(shareContent);
    }


    /**
     * 复制到剪贴板
     * @return 是否复制成功
     */
    public boolean copyToClipboard(ShareContent content) {
        boolean ret = false;
        String text = content.getURL();
        // A null or empty URL only shows a link-is-empty toast and returns false. The content
        // itself must be non-null, because getURL runs outside the try block.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("链接为空");
        } else {
            try {
                // API 11 and later use ClipData with a label. Older releases fall back to the
                // text-only android.text.ClipboardManager.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("分享", text);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }
                ToastUtil.show("已复制链接到剪切板");
                ret = true;
            } catch (Exception e) {
                // Any failure while copying returns false without showing a toast.
                ret = false;
            }

        }
        return ret;
    }
}
