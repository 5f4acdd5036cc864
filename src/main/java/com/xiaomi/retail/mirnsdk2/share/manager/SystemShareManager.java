/*
 * Shares images through the Android share chooser. shareImage converts each entry to a content or
 * file URI, skips network URLs, and starts a chooser with one or many streams; the other
 * operations come from ShareBaseManager and return false.
 */
package com.xiaomi.retail.mirnsdk2.share.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.xiaomi.mirn_sdk.R;
import com.xiaomi.retail.mirnsdk2.log.MRnLog;
import com.xiaomi.retail.mirnsdk2.share.model.ShareImageObject;

import java.io.File;
import java.util.ArrayList;

public class SystemShareManager extends ShareBaseManager {
    private static final String TAG = "SystemShareManager";
    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    private Activity mContext;

    public SystemShareManager(Activity context) {
        mContext = context;
    }

    @Override
    public boolean shareImage(ShareImageObject shareImageObject, int scene) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (String url : shareImageObject.mImgUrls) {
            Uri uri = Uri.parse(url);
            // content URIs are used as given; http and https are skipped with a warning, and
            // anything else is treated as a local file path.
            if (TextUtils.equals(uri.getScheme(), SCHEME_CONTENT)) {
                imageUris.add(uri);
            } else if (TextUtils.equals(uri.getScheme(), SCHEME_HTTP)
                    || TextUtils.equals(uri.getScheme(), SCHEME_HTTPS)) {
                MRnLog.w(TAG, "shareImage,network image is not supported yet");
            } else {
                File file = new File(url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 a file URI cannot be handed to another app, so a FileProvider
                    // URI is used; this needs a provider declared with the authority
                    // packageName.fileprovider, otherwise getUriForFile throws.
                    Uri fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                    imageUris.add(fileUri);
                } else {
                    Uri fileUri = Uri.fromFile(file);
                    imageUris.add(fileUri);
                }
            }
        }

        // For example, a list holding only https URLs leaves nothing to share and returns false
        // without starting any activity.
        if (imageUris.isEmpty()) {
            return false;
        }
        Intent shareIntent = new Intent();
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the receiving app read the content URIs placed in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (imageUris.size() > 1) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        }
        shareIntent.setType("image/*");
        shareIntent = Intent.createChooser(shareIntent, mContext.getString(R.string.share_title));
        mContext.startActivity(shareIntent);
        return true;
    }
}
