/*
 * Callback interface reporting a new integer position to its implementer.
 */
package app.player.callback;

public interface IndexListener {
    void onIndexChanged(int pos);
}
