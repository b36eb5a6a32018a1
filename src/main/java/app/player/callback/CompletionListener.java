/*
 * Single-method callback interface whose one method takes no arguments.
 */
package app.player.callback;

public interface CompletionListener {
    void onComplete();
}
