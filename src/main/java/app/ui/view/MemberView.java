package app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.sk.kfit.model.UserInfo;

/**
 * One membership row of the user page: level name and end time.
 */
public class MemberView extends TextView {

    public MemberView(Context context, UserInfo.MembersBean bean) {
        super(context);
        setTextColor(Color.WHITE);
        setText(String.format("%s  %s到期", bean.getLevelname(), bean.getEndTimes()));
    }
}
