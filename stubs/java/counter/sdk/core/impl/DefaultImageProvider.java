// Stand-in for the pay counter SDK core (counter.sdk.core), which no registry serves: called members only.
package counter.sdk.core.impl;

import android.widget.ImageView;

import counter.sdk.core.base.image.ImageProvider;

/** Loads no images: the view keeps what its layout shows. */
public class DefaultImageProvider implements ImageProvider {
    @Override
    public void load(String url, ImageView view) {
    }
}
