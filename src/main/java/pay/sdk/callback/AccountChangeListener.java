/*
 * Single-method callback PayActivity implements to re-check login on account changes.
 */
package pay.sdk.callback;

public interface AccountChangeListener {

	public void onAccountChanged(String account);
}
