/*
 * Pair of no-argument callbacks, one for showing and one for hiding.
 */
package app.player.callback;

public interface ShowHideListener {
    void onShow();

    void onHide();
}
