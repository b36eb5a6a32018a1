/*
 * Base activity that logs each lifecycle step under the subclass's simple name, and in onCreate
 * inflates the subclass's layout and then calls initViews; a subclass returning 0 from getLayoutId
 * skips both.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public abstract class BaseActivity extends Activity {

	public final String tag = this.getClass().getSimpleName();
	public Context context;

	public abstract void initViews(Bundle savedInstanceState);
	public abstract int getLayoutId();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(tag, "onCreate.");
		
		context = this;
		// getLayoutId is called twice here, so it must return the same value on each call.
		if(getLayoutId()!=0){
			setContentView(getLayoutId());
			initViews(savedInstanceState);
		}
 	}

	public void onResume() {
		super.onResume();
		Log.d(tag, "onResume.");
	}

	public void onPause() {
		super.onPause();
		Log.d(tag, "onPause.");
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(tag, "onDestroy.");
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}

}
