/*
 * ImageView that ties frame animation to visibility. Whenever setVisibility runs and the current
 * drawable is an AnimationDrawable, VISIBLE starts the animation and INVISIBLE or GONE stops it.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AnimationImageView extends ImageView {

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setVisibility(int visibility) {
        // Visibility is applied first, then the drawable is read. A drawable set later is not
        // started until setVisibility is called again.
        super.setVisibility(visibility);
        Drawable drawable = getDrawable();

        // Drawables of any other type are left untouched.
        if (drawable instanceof AnimationDrawable) {
            if (visibility == View.VISIBLE) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }
}
