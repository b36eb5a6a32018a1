/*
 * Wraps Glide loads into an ImageView in three variants: a circle-cropped image that falls back to
 * a fixed head drawable on error, an image that shows a given resource while loading and on
 * failure, and a plain load. Each builds its options, sets a cross-fade transition and starts the
 * load with into.
 */
package app.util2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sk.kfit.R;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView view) {

        // Circle crop makes the result round; no disk cache strategy is set here, so Glide's
        // default applies.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url)
                .apply(options)
                .error(R.drawable.point_img_head);// 加载失败显示此图片

        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(view);

    }

    public static void loadImageWithPlaceholder(Context context, String url, int resId, ImageView view) {
        // DiskCacheStrategy.ALL caches both the source data and the decoded result, so repeat
        // loads of the same url can be served from disk.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url).apply(options)
                .placeholder(resId)
                .error(resId);

        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(view);
    }

    public static void loadImageSimple(Context context, String url, ImageView view) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url).apply(options);

        builder.transition(DrawableTransitionOptions.withCrossFade());
        builder.into(view);
    }		
}
