/*
 * Rewrites a home section's image URLs in place before display. Each item keeps its mImageUrl when
 * that URL already contains "webp" (in any case); otherwise it takes mImageUrlWebP, provided that
 * URL contains "webp". The body URL and every item URL then pass through formateUrl, which appends
 * need_record_size=1 unless the URL is empty or already has that parameter. handle(MainDataBean)
 * does nothing.
 */
package com.xiaomi.view.type;

import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.MainDataBean;

public class WebPURLHelper {

    public void handle(MainDataBean dataBean) {
    }

    public void handle(HomeSection homeSection) {
        String imageUrl = null;
        String imageUrlWebp = null;

        if (null != homeSection && null != homeSection.mBody) {
            imageUrl = homeSection.mBody.mImageUrl;
            imageUrlWebp = homeSection.mBody.mImageUrl;
            if(!TextUtils.isEmpty(imageUrl) && !imageUrl.toLowerCase().contains("webp")) {
                if(!TextUtils.isEmpty(imageUrlWebp) && imageUrlWebp.toLowerCase().contains("webp")) {
                    homeSection.mBody.mImageUrl = imageUrlWebp;
                } else {
                    homeSection.mBody.mImageUrl = imageUrl;
                }
            }
            homeSection.mBody.mImageUrl = formateUrl(homeSection.mBody.mImageUrl);
        }
        // A null section, a null body or an empty item list leaves the items untouched.
        if (null != homeSection && null != homeSection.mBody && null != homeSection.mBody.mItems
                && homeSection.mBody.mItems.size() > 0) {
            for (int i = 0; i < homeSection.mBody.mItems.size(); i++) {
                HomeSectionItem item = homeSection.mBody.mItems.get(i);

                imageUrl = item.mImageUrl;
                imageUrlWebp = item.mImageUrlWebP;

                // Example: mImageUrl "a.JPG" with mImageUrlWebP "a.webp" becomes "a.webp"; if
                // mImageUrlWebP is empty or lacks "webp", "a.JPG" is kept.
                if(!TextUtils.isEmpty(imageUrl) && !imageUrl.toLowerCase().contains("webp")) {
                    if(!TextUtils.isEmpty(imageUrlWebp) && imageUrlWebp.toLowerCase().contains("webp")) {
                        item.mImageUrl = imageUrlWebp;
                    } else {
                        item.mImageUrl = imageUrl;
                    }
                }
                // This runs even when mImageUrl is empty or null; formateUrl then returns it
                // unchanged.
                item.mImageUrl = formateUrl(item.mImageUrl);
            }
        }
    }

    private String formateUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        String sizeFromIntent = uri.getQueryParameter("need_record_size");
        if (sizeFromIntent == null) {
            Uri.Builder builder = uri.buildUpon();
            return builder.appendQueryParameter("need_record_size", "1").build().toString();
        }
        return url;
    }
}
