/*
 * Variant of the circular avatar frame that shows playback state through the avatar's border
 * colour. ACTIVE paints the border with the active red colour resource, while DEFAULT and MUTE
 * make it transparent. Both constructors run initView, which binds avatar before any setState
 * call.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.UserPlaybackState;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.AndroidUtils;

public class CircleStateViewWhite extends FrameLayout {

    public CircleImageView avatar;

    public CircleStateViewWhite(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CircleStateViewWhite(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initView(context);
    };

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_circle_state_view_white, this, true);

        avatar = (CircleImageView) findViewById(R.id.iv_circle_avatar);
    }

    public void setState (UserPlaybackState state) {
        // A null state throws NullPointerException in the switch.
        switch (state) {
            case DEFAULT:
                avatar.setBorderColor(Color.TRANSPARENT);
                break;
            case ACTIVE:
                // Only ACTIVE also clears the frame's own background; the other states leave it as
                // it was.
                setBackgroundColor(Color.TRANSPARENT);
                avatar.setBorderColor(AndroidUtils.getColor(R.color.player_avatar_active_red));
                break;
            case MUTE:
                avatar.setBorderColor(Color.TRANSPARENT);
                break;
        }
    }
}
