/*
 * Makes images in HTML-rendered text clickable. Each img tag's source URL is mapped to a local
 * file path and recorded in order, and the image's character gets a span that opens the
 * full-screen viewer on that image. One handler's path list is shared by every span it creates, so
 * the viewer can page through all the images in the text.
 */
package com.xiaomi.chat.util;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.xiaomi.chat.activity.MiChatFullScreenImageActivity;

import java.io.File;
import java.util.ArrayList;

import org.xml.sax.XMLReader;

public class UrlImageTagHandler implements Html.TagHandler {

    private Context mContext;

    private ArrayList<String> mImageFileList;

    public UrlImageTagHandler(Context context) {
        this.mContext = context;
        mImageFileList = new ArrayList<String>();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Matches img in any case. It takes the ImageSpan on the last character of the output so
        // far and does nothing if none is there.
        if (tag.toLowerCase().equals("img")) {
            int len = output.length();
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            if (images.length > 0) {
                String imgURL = images[0].getSource();
                String imageFilePath = getFilePath(imgURL);
                mImageFileList.add(imageFilePath);
                output.setSpan(new ImageClick(mContext, imageFilePath), len - 1, len,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private String getFilePath(String url) {
        // The file name is Coder.encodeSHA of the URL, so the same URL always maps to the same
        // path under the storage root.
        String cacheFileName = Coder.encodeSHA(url);
        return com.xiaomi.shop.util.Constants.ExternalStorage.ROOT_SAVED + File.separator + cacheFileName;
    }

    private class ImageClick extends ClickableSpan {
        private Context context;
        private String imageFilePath;

        public ImageClick(Context context, String imageFilePath) {
            this.context = context;
            this.imageFilePath = imageFilePath;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, MiChatFullScreenImageActivity.class);
            // indexOf finds the first match, so a repeated image opens at its first occurrence in
            // the list.
            intent.putExtra("com.xiaomi.chat.extra_full_screen_start_index", mImageFileList.indexOf(imageFilePath));
            intent.putStringArrayListExtra("com.xiaomi.chat.extra_full_screen_image_list", mImageFileList);
            intent.putExtra("com.xiaomi.chat.extra_full_screen_is_show_bottom", true);
            context.startActivity(intent);

        }
    }
}
