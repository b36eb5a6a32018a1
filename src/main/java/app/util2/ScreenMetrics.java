/*
 * Lazily created singleton giving the screen width and height in pixels. The display metrics are
 * read once from the context of the first getInstance call, and later contexts are ignored.
 */
package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    public Context context;
    public static ScreenMetrics instance;
    public static DisplayMetrics metrics = new DisplayMetrics();

    public ScreenMetrics(Context context) {
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
    }

    // 当第一次使用的时候初始化
    public static ScreenMetrics getInstance(Context context){
        if(instance == null){
            instance = new ScreenMetrics(context);
        }
        return instance;
    }

    public int getScreenWidth(){
        return metrics.widthPixels;
    }

    public int getScreenHeight(){
        return metrics.heightPixels;
    }
}
