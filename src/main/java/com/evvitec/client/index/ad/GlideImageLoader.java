/*
 * Adapts Glide to the banner library's ImageLoader, so each banner image is loaded by passing its
 * path object straight to Glide's load into the given view.
 */
package com.evvitec.client.index.ad;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    /**
     * 加载图片。给imageView加载
     * @param context
     * @param path
     * @param imageView
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //用Glide加载图片
        Glide.with(context).load(path).into(imageView);
    }
}
