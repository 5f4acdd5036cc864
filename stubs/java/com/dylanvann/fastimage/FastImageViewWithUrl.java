// Stand-in for react-native-fast-image 8: the image view that remembers the URL it shows.
package com.dylanvann.fastimage;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;

public class FastImageViewWithUrl extends AppCompatImageView {
  public String glideUrl;

  public FastImageViewWithUrl(Context context) { super(context); }
}
