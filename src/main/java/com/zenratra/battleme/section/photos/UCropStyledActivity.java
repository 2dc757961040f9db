/*
 * Extends the uCrop cropping screen so that its rotate and scale state controls use the current
 * theme's selectableItemBackground as their background.
 */
package com.zenratra.battleme.section.photos;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.zenratra.battleme.R;
import com.yalantis.ucrop.UCropActivity;

/**
 * {@link UCropActivity} for adding custom UI styles
 */
public final class UCropStyledActivity extends UCropActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TypedValue tv = new TypedValue();
        // With resolveRefs set to true, attribute references are followed so that tv.resourceId
        // names a resource. Each control is styled only if the layout contains it.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tv, true);

        View toolbarStateRotate = findViewById(R.id.state_rotate);
        if (toolbarStateRotate != null) {
            toolbarStateRotate.setBackgroundResource(tv.resourceId);
        }

        View toolbarStateScale = findViewById(R.id.state_scale);
        if (toolbarStateScale != null) {
            toolbarStateScale.setBackgroundResource(tv.resourceId);
        }
    }
}
