/*
 * Sets a view's translationY or scale through ObjectAnimators with zero duration, so each change
 * takes effect without visible motion while still going through the property animation system.
 */
package app.util2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimations {
    public static void resetTranslationY(View view, int distance){
        ObjectAnimator moveTo = ObjectAnimator.ofFloat(view, "translationY", 0);
        moveTo.setDuration(0);
        moveTo.start();
    }

    public static void scaleView(View view, float scale){
            AnimatorSet animatorSet = new AnimatorSet();

            // Both axes are played together, so the view scales uniformly about its pivot.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scale);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scale);

            animatorSet.setDuration(0);
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);

            animatorSet.start();
    }

    public static void moveUp(View view, int distance){
            // Sets an absolute offset of -distance, so repeated calls do not add up.
            ObjectAnimator moveOut = ObjectAnimator.ofFloat(view, "translationY", -distance);
            moveOut.setDuration(0);
            moveOut.start();

    }
}
