/*
 * Outcome callback: a result Bundle on success, or a message and numeric code on failure.
 */
package pay.sdk.callback;

import android.os.Bundle;

public interface ResultCallback {

	public void onSuccess(Bundle bundle);
	public void onError(String message, int code);
}
