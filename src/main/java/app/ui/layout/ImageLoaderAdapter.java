/*
 * Implements Matisse's image engine with Glide. Thumbnails are square, center-cropped and decoded
 * as still bitmaps. Full images are fit-centered at high priority, and GIFs are loaded so they
 * animate.
 */
package app.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class ImageLoaderAdapter implements com.zhihu.matisse.engine.ImageEngine {


    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The thumbnail is decoded to resize by resize pixels and cropped to fill the cell, with
        // the placeholder shown until it loads.
        com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap();
        request.load(uri);
        request.apply(new com.bumptech.glide.request.RequestOptions().override(resize,resize).placeholder(placeholder).centerCrop()).into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap decodes only the first frame, so GIFs appear still in the picker grid.
        com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap();
        request.load(uri);
        request.apply(new com.bumptech.glide.request.RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop()).into(imageView);
    }

    @Override
    public void loadImage(Context context, final int resizeX, final int resizeY, ImageView imageView, Uri uri) {
        // override bounds the decode to resizeX by resizeY, and fitCenter scales the whole image
        // inside it without cropping. HIGH priority lets the preview load ahead of queued
        // thumbnails.
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .apply(new com.bumptech.glide.request.RequestOptions().override(resizeX, resizeY).priority(com.bumptech.glide.Priority.HIGH).fitCenter())
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif yields a GifDrawable that plays in the ImageView.
        com.bumptech.glide.RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> request = com.bumptech.glide.Glide.with(context).asGif();
        request.load(uri);
        request.apply(new com.bumptech.glide.request.RequestOptions().override(resizeX, resizeY).priority(com.bumptech.glide.Priority.HIGH).fitCenter()).into(imageView);
    }
}
