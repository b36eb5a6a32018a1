/*
 * Single-method callback interface with no arguments, signalling that something finished.
 */
package app.player.callback;

public interface FinishListener {
    void onFinished();
}
