// Stand-in for youth Banner 1.x: the app's loader (GlideImageLoader) puts one image into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
