/*
 * Callback interface carrying a view, a boolean state and its position.
 */
package app.player.callback;

import android.view.View;

public interface ViewStateListener {
    void onViewStateChanged(View view, boolean state, int pos);
}
