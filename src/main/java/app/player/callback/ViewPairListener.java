/*
 * Callback carrying a source view, a target view, a boolean flag and a position.
 */
package app.player.callback;

import android.view.View;

public interface ViewPairListener {
    void onViewPairChanged(View viewFrom, View viewTo, boolean state, int pos);
}
