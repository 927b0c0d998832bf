// Stand-in for MNImageBrowser's ImageEngine, implemented by the app's image engine: loads the picture
// at url into imageView and hides progressView (the custom progress layout) once it is shown.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
