/*
 * Builds two transparent-themed dialogs: a spinning loading indicator whose cancellation closes
 * its activity, and a full-screen confirm dialog that closes only through its clickable area. Both
 * are returned without being shown, so the caller calls show and handles dismissal.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.kfit.R;

public class DialogUtils {
    public static Dialog createLoadingDialog(final Activity activity) {

        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_loading,null);
        ImageView iv = layout.findViewById(R.id.iv_loading);
        // The rotation starts on the image before the dialog is shown; the linear interpolator
        // keeps the spin at a constant speed.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.sk_rotate_circle);

        if (anim != null) {
            anim.setInterpolator(new LinearInterpolator());
            iv.startAnimation(anim);
        }

        Dialog progressDialog = new Dialog(activity, R.style.Theme_Transparent);
        // Cancelable, so the back key cancels it, and cancelling finishes the whole activity
        // rather than only hiding the spinner.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
        progressDialog.setContentView(layout);

        return progressDialog;
    }

    public interface OnConfirmListener{
        void onConfirm();
    }

    public static Dialog createConfirmDialog(Context context, String message, OnConfirmListener onConfirmListener){
        View view = View.inflate(context, R.layout.dialog_common, null);
        TextView tvContent = view.findViewById(R.id.dialog_common_content);

        // A null or empty message keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(message)){
            tvContent.setText(message);
        }

        RelativeLayout widgetRl = view.findViewById(R.id.dialog_common_rl);

        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        // Not cancelable: the back key does nothing, so the click handler below is the only way to
        // close it.
        dialog.setCancelable(false);
        // Sized to the full screen from ScreenMetrics, which holds the metrics of the first
        // context it was given.
        dialog.setContentView(view, new LinearLayout.LayoutParams(ScreenMetrics.getInstance(context).getScreenWidth(),
                ScreenMetrics.getInstance(context).getScreenHeight()));
        widgetRl.setOnClickListener(view1 -> {
            dialog.dismiss();
            // The dialog is dismissed before the listener runs, and a null listener just closes
            // it.
            if(onConfirmListener != null){
                onConfirmListener.onConfirm();
            }
        });
        return dialog;
    }
}
