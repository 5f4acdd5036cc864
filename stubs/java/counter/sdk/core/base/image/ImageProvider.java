// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.base.image;

import android.widget.ImageView;

public interface ImageProvider {
    void load(String url, ImageView view);
}
