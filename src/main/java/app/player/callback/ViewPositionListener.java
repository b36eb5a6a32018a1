/*
 * Callback interface carrying a view together with its integer position.
 */
package app.player.callback;

import android.view.View;

public interface ViewPositionListener {
    void onPositionChanged(View view, int pos);
}
