/*
 * FragmentActivity base that stores itself in context during onCreate and logs each lifecycle
 * callback before delegating to the superclass, always under the fixed tag BaseFragmentActivity
 * rather than the subclass name.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import android.support.v4.app.FragmentActivity;

public abstract class BaseFragmentActivity extends FragmentActivity {

	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		final String tag = BaseFragmentActivity.class.getSimpleName();
		Log.d(tag, "onCreate.");
		
		super.onCreate(savedInstanceState);
		
		// context stays null until onCreate has run.
		context = this;
		
	}

	@Override
	public void onResume() {

		final String tag = BaseFragmentActivity.class.getSimpleName();
		Log.d(tag, "onResume.");
		
		super.onResume();
	}

	@Override
	public void onPause() {

		final String tag = BaseFragmentActivity.class.getSimpleName();
		Log.d(tag, "onPause.");
		
		super.onPause();
	
	}

	@Override
	public void onDestroy() {

		final String tag = BaseFragmentActivity.class.getSimpleName();
		Log.d(tag, "onDestroy.");
		
		super.onDestroy();
		
	}

}
