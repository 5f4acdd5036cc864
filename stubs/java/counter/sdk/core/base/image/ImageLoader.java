// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.base.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {
    private static ImageProvider sProvider;

    public static void setProvider(ImageProvider provider) {
        sProvider = provider;
    }

    public static Request with(Context context) {
        return new Request();
    }

    public static class Request {
        private String mUrl;

        public Request load(String url) {
            mUrl = url;
            return this;
        }

        public void into(ImageView view) {
            if (sProvider != null) {
                sProvider.load(mUrl, view);
            }
        }
    }
}
