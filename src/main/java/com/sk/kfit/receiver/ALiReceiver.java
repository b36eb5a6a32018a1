/*
 * Receives push messages from the Alibaba push SDK and branches on the title, compared without
 * regard to case: "login", "buy", and "integral" (the last only while integralEnabled is true).
 * Each branch parses the content through ResultModel and acts only when the code is 0, reporting
 * the outcome as EventBus events. Every message that has a title is passed to super.onMessage
 * after the branches run.
 */
package com.sk.kfit.receiver;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.BuyBean;
import com.sk.kfit.model.LoginDataInfo;
import com.sk.kfit.model.ResultModel;

import app.model.BindPhoneEvent;
import app.model.EmptyMarker;
import app.model.IntHolder;
import app.model.RequestArgsHolder;
import app.model.SimpleMarker;
import app.util2.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里推送接收器
 */
public class ALiReceiver extends MessageReceiver {


    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // This early return also skips super.onMessage for such messages.
        if (cPushMessage == null || cPushMessage.getTitle() == null) {
            return;
        }

        Log.d("MPS:MessageReceiver", "title " + cPushMessage.getTitle());
        if ("login".equalsIgnoreCase(cPushMessage.getTitle())) {
            String content = cPushMessage.getContent();
            Log.d("ALiReceiver", "onMessage: login");
            ResultModel model = new ResultModel(content);
            if (model.getCode() == 0) {
                LoginDataInfo loginDataInfo = new LoginDataInfo(model.getData());
                // The values go into SysConfig static fields and into private files named "TICKET"
                // and "GUID"; the "GUID" file receives the user id.
                SysConfig.USER_ID = loginDataInfo.getUserId();
                SysConfig.TICKET = loginDataInfo.getTicket();
                DeviceUtils.writePrivateFile(context, "TICKET", SysConfig.TICKET);
                DeviceUtils.writePrivateFile(context, "GUID", SysConfig.USER_ID);
                // The event is posted only after both values are stored, so subscribers that read
                // SysConfig see the new ones.
                EventBus.getDefault().post(new IntHolder(1));
            }
        }
        if ("buy".equalsIgnoreCase(cPushMessage.getTitle())) {
            String content = cPushMessage.getContent();
            Log.d("ALiReceiver", "onMessage: buy ->" + content);
            ResultModel model = new ResultModel(content);
            if (model.getCode() == 0) {
                BuyBean buyBean = new BuyBean(model.getData());
                // A priceType of 1 posts SimpleMarker, and any other value posts EmptyMarker.
                // Nothing is posted when the code is not 0.
                if (buyBean.getPriceType() == 1) {
                    EventBus.getDefault().post(new SimpleMarker());
                } else {
                    EventBus.getDefault().post(new EmptyMarker());
                }
            }
        }
        if (integralEnabled) {
            if ("integral".equalsIgnoreCase(cPushMessage.getTitle())) {
                String content = cPushMessage.getContent();
                Log.d("ALiReceiver", "onMessage: integral ->" + content);
                ResultModel model = new ResultModel(content);
                if (model.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(model.getData());
                        String type = object.getString("type");
                        if ("setloginlog".equals(type)) {
                            String todaySign = object.getString("todaysign");
                            String tomorrowSign = object.getString("tomorrsing");
                            // Posting it as a sticky event means subscribers that register later
                            // still receive the latest one.
                            EventBus.getDefault().postSticky(new RequestArgsHolder(1, todaySign, tomorrowSign));
                        }
                        if ("bindPhoneIntegral".equals(type)) {
                            int integral = object.getInt("integral");
                            // The toast appears only for a positive integral, but BindPhoneEvent
                            // is posted regardless.
                            if (integral > 0) {
                                DeviceUtils.showCustomToast(context, "已绑定,+" + integral + "积分", "");
                            }
                            //通知刷新
                            EventBus.getDefault().post(new BindPhoneEvent());
                        }
                        if ("spendIntegral".equals(type)) {
                            String message = object.getString("toast");
                            DeviceUtils.showCustomToast(context, message, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onMessage(context, cPushMessage);
    }

    /**
     * Defaults to false and can only be changed from outside this class. While it stays false,
     * "integral" messages go straight to super.onMessage.
     */
    public boolean integralEnabled = false;
}
