/*
 * Fills a fixed information screen once at creation: a QR image, app version with SPID, hardware
 * model, Android release, manufacturer and model, GUID and user ID, read from Build, DeviceUtils
 * and SysConfig.
 */
package com.sk.kfit.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.constant.SysConfig;

import app.base.BaseFragmentActivity;
import app.util2.DeviceUtils;

public class SettingActivity extends BaseFragmentActivity {

    public ImageView qrImage;

    public TextView versionSpidView;

    public TextView hardwareView;

    public TextView osView;

    public TextView brandModelView;

    public TextView guidView;

    public TextView uidView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Views are bound before fillInfo writes into them; in the other order the fields would
        // still be null.
        initViews();
        fillInfo();
    }

    public final void fillInfo() {
        qrImage.setImageResource(R.drawable.kfit_code);
        versionSpidView.setText("版本号:" + DeviceUtils.getAppVersionName(this) + "   SPID:" + SysConfig.SPID);
        // Shows Build.MODEL, the same value the brand line shows as the model.
        hardwareView.setText("硬件:" + Build.MODEL);
        osView.setText("OS:Android " + Build.VERSION.RELEASE);
        brandModelView.setText("品牌:" + Build.MANUFACTURER + "   型号:" + Build.MODEL);
        guidView.setText("GUID:" + SysConfig.GUID);
        // An empty user ID leaves the line blank rather than showing a bare "UID:".
        uidView.setText(SysConfig.USER_ID.isEmpty() ? "" : "UID:" + SysConfig.USER_ID);
    }

    public final void initViews() {
        qrImage = this.findViewById(R.id.imageView3);
        versionSpidView = this.findViewById(R.id.version_spid);
        hardwareView = this.findViewById(R.id.tv_hardware);
        osView = this.findViewById(R.id.tv_brand_ip);
        brandModelView = this.findViewById(R.id.tv_model_guid);
        guidView = this.findViewById(R.id.tv_guid);
        uidView = this.findViewById(R.id.tv_model_uid);
    }


}
