/*
 * Lets the user pick one of two media format options and stores the choice as the boolean
 * preference FORMAT_1080P, true for the 1080p option and false for the 265 option. onCreateView
 * binds the views, paints the saved choice and then wires the click handlers. A click updates both
 * check images and writes the new value.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sk.kfit.R;
import com.sk.kfit.constant.App;

public class MediaFormatFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    public FrameLayout option265Layout;
    public FrameLayout option1080pLayout;
    public ImageView option265Check;
    public ImageView option1080pCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.media_format_config, container, false);

        // bindViews must run first, because both later steps read the fields it assigns and would
        // throw NullPointerException otherwise.
        bindViews(rootView);
        restoreFormatSelection();
        setupListeners();

        return rootView;
    }

    public final void bindViews(View rootView) {
        option265Layout = rootView.findViewById(R.id.media_config_265);
        option1080pLayout = rootView.findViewById(R.id.media_config_1080p);
        option265Check = rootView.findViewById(R.id.media_config_265_img);
        option1080pCheck = rootView.findViewById(R.id.media_config_1080p_img);
    }

    public final void restoreFormatSelection() {
        // With no saved value, the default true marks the 1080p option as selected.
        boolean is1080PFormat = App.spUtils.getBooleanOr("FORMAT_1080P", true);
        if (is1080PFormat) {
            updateFormatSelection(true);
        } else {
            updateFormatSelection(false);
        }
    }

    public final void setupListeners() {
        // When focus moves up from the 265 option, it goes to the view with id bt_set_media.
        option265Layout.setNextFocusUpId(R.id.bt_set_media);
        option265Layout.setOnClickListener(this);
        option1080pLayout.setOnClickListener(this);
    }

    /**
     * Always sets both images, so exactly one option shows as selected.
     */
    public final void updateFormatSelection(boolean is1080p) {
        if (is1080p) {
            option1080pCheck.setImageResource(R.drawable.circle_selected);
            option265Check.setImageResource(R.drawable.circle_unselected);
        } else {
            option265Check.setImageResource(R.drawable.circle_selected);
            option1080pCheck.setImageResource(R.drawable.circle_unselected);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        boolean is1080p = false;
        if (id == R.id.media_config_1080p) {
            is1080p = true;
        } else if (id == R.id.media_config_265) {
            is1080p = false;
        } else {
            // Clicks from any other view change neither the images nor the saved preference.
            return;
        }

        updateFormatSelection(is1080p);
        // Writing the same value that was just painted keeps screen and preference in step, so the
        // next restoreFormatSelection shows this choice.
        App.spUtils.putBoolean("FORMAT_1080P", is1080p);
    }
}
