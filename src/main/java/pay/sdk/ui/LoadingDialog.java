/*
 * Full-screen dialog whose theme and layout are looked up by name through AppUtils.getResourceId;
 * PayActivity shows it while waiting to learn the result of a successful sign-on.
 */
package pay.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import app.pay.util.AppUtils;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, AppUtils.getResourceId("mydialog", "style"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppUtils.getResourceId("progress_view", "layout"));
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}
}
