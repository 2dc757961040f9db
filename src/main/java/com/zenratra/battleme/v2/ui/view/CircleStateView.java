/*
 * Circular avatar frame that shows one of three playback states. setState sets or clears the frame
 * background and shows or hides the mute icon. initView inflates the layout and finds muteIcon, so
 * it must run before setState; both constructors call it.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.UserPlaybackState;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleStateView extends FrameLayout {

    /**
     * Mute overlay from the inflated layout; it is visible only in the MUTE state.
     */
    public ImageView muteIcon;

    public CircleStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CircleStateView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initView(context);
    };

    /**
     * Inflating with attachToRoot true makes the layout's children children of this frame.
     */
    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_circle_state_view, this, true);

        CircleImageView avatar = (CircleImageView) findViewById(R.id.iv_circle_avatar);
        muteIcon = (ImageView) findViewById(R.id.iv_circle_mute);
    }

    public void setState (UserPlaybackState state) {
        // Switching on a null state throws NullPointerException, so state must be non-null.
        switch (state) {
            case DEFAULT:
                setBackgroundColor(Color.TRANSPARENT);
                // Background resource 0 removes the background entirely, replacing the transparent
                // colour set just before.
                setBackgroundResource(0);
                muteIcon.setVisibility(View.GONE);
                break;
            case ACTIVE:
                setBackgroundColor(Color.TRANSPARENT);
                // ACTIVE is the only state that gets a background: the white bordered circle
                // drawable.
                setBackgroundResource(R.drawable.bg_circle_white_bordered);
                muteIcon.setVisibility(View.GONE);
                break;
            case MUTE:
                setBackgroundColor(Color.TRANSPARENT);
                setBackgroundResource(0);
                muteIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
}
