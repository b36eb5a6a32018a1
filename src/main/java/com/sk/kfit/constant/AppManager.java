package com.sk.kfit.constant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sk.kfit.activity.CategoryActivity;
import com.sk.kfit.activity.CommonVipActivity;
import com.sk.kfit.activity.HorizontalTopicActivity;
import com.sk.kfit.activity.VerticalTopicActivity;
import com.sk.kfit.activity.VideoDetailActivity;

/**
 * App-wide helpers: the app's name and the in-app jumps named by an action (deep link of
 * LoadingActivity, retain pop of RetainDialog).
 */
public class AppManager {
    private static AppManager instance;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * The app's label as the launcher shows it.
     */
    public String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Opens the screen named by action (VIP, VTopic, HTopic, Category, Detail). A missing action or
     * id, or an unknown action, opens nothing.
     */
    public void internalAction(Context context, String action, String contentId, String columnId) {

        if (TextUtils.isEmpty(action)) {
            return;
        }

        Intent intent;
        switch (action) {
            case "VIP":
                intent = new Intent(context, CommonVipActivity.class)
                        .putExtra("jump", "VIP");
                break;

            case "VTopic":
                if (TextUtils.isEmpty(contentId)) {
                    return;
                }
                intent = new Intent(context, VerticalTopicActivity.class)
                        .putExtra("contentId", contentId);
                break;

            case "HTopic":
                if (TextUtils.isEmpty(contentId)) {
                    return;
                }
                intent = new Intent(context, HorizontalTopicActivity.class)
                        .putExtra("contentId", contentId);
                break;

            case "Category":
                if (TextUtils.isEmpty(columnId)) {
                    return;
                }
                intent = new Intent(context, CategoryActivity.class)
                        .putExtra("columnId", columnId);
                break;

            case "Detail":
                if (TextUtils.isEmpty(contentId)) {
                    return;
                }
                intent = new Intent(context, VideoDetailActivity.class)
                        .putExtra("contentId", contentId);
                break;

            default:
                return;
        }

        context.startActivity(intent);
    }
}
