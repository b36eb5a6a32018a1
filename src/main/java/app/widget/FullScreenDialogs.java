package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.sk.kfit.R;

public class FullScreenDialogs {
    /**
     * Holds only the most recently created dialog; each call replaces it.
     */
    public static Dialog dialog;

    public static Dialog createFullScreenDialog(Context context, int layoutResId) {
        dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.setContentView(layoutResId);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is canceled when touched outside the window's
        // bounds. If setting to true, the dialog is set to be cancelable if not already set.
        dialog.setCancelable(true); // Sets whether this dialog is cancelable with the KEYCODE_BACK key press.

        // The size is set after setContentView so the window fills the screen. Touching outside or
        // pressing BACK cancels it.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;

    }
}
