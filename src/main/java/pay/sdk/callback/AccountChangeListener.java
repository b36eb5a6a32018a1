package pay.sdk.callback;

public abstract interface AccountChangeListener {

	public abstract void onAccountChanged(String account);
}
