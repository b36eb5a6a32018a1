/*
 * Runnable that passes the stored bitmap through BitmapUtils.transform and shows the result in the
 * stored image view when run; the UserActivity argument is not kept.
 */
package app.ui.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sk.kfit.activity.UserActivity;

import app.util2.BitmapUtils;

public class BitmapApplier implements Runnable {
    public final ImageView imageView;
    public final Bitmap bitmap;

    public BitmapApplier(UserActivity activity, ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    /**
     * Sets an image on a view, so it has to run on the main thread.
     */
    @Override
    public void run() {
        Bitmap transformedBitmap = BitmapUtils.transform(bitmap);
        imageView.setImageBitmap(transformedBitmap);
    }
}
