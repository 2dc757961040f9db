/*
 * Builds a text-and-icon button by inflating view_with_icon_button into this FrameLayout and
 * styling the tvInnerText view inside it from XML attributes. Every constructor ends in the
 * three-argument one. That constructor reads the TypedArray once and applies the text, size,
 * drawable padding, side drawables, caps, color and typeface to the same TextView. Each lookup
 * goes through findCachedViewById, so findViewById runs once per id.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenratra.battleme.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WithIconButton extends FrameLayout {
    public HashMap viewCache;

    public WithIconButton(Context context) {
        // Mask 6 sets bits 2 and 4, so the masked constructor passes null attrs and 0
        // defStyleAttr.
        this(context, null, 0, 6, null);
    }

    public WithIconButton(Context context, AttributeSet attrs) {
        // Mask 4 sets only bit 4, so the given attrs are kept and defStyleAttr becomes 0.
        this(context, attrs, 0, 4, null);
    }

    public WithIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first because tvInnerText exists only inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_with_icon_button, this, true);
        if (attrs != null) {
            // Indices follow the attribute order of R.styleable.WithIconButton
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WithIconButton);
            int tvInnerText = R.id.tvInnerText;
            TextView innerText = (TextView)this.findCachedViewById(tvInnerText);
            innerText.setText(a.getString(3));
            // -1 marks an unset size; any real dimension is applied below in raw pixels (unit 0).
            Number textSize = a.getDimensionPixelSize(0, -1);
            if (textSize.intValue() == -1) {
                textSize = null;
            }

            if (textSize != null) {
                int size = textSize.intValue();
                ((TextView)this.findCachedViewById(tvInnerText)).setTextSize(0, (float)size);
            }

            int dimensionPixelSize = a.getDimensionPixelSize(4, 0);
            TextView paddingTarget = (TextView)this.findCachedViewById(tvInnerText);
            paddingTarget.setCompoundDrawablePadding(dimensionPixelSize);
            // Resource id 0 means no drawable, so an unset side stays empty; top and bottom are
            // always cleared.
            int leftDrawableId = a.getResourceId(6, 0);
            int rightDrawableId = a.getResourceId(7, 0);
            ((TextView)this.findCachedViewById(tvInnerText)).setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, 0, rightDrawableId, 0);
            boolean allCaps = a.getBoolean(5, false);
            TextView capsTarget = (TextView)this.findCachedViewById(tvInnerText);
            capsTarget.setAllCaps(allCaps);
            // An unset color yields 0, which is fully transparent.
            int color = a.getColor(2, 0);
            ((TextView)this.findCachedViewById(tvInnerText)).setTextColor(color);
            int textStyle;

            // Values 1 to 3 pass through and anything else becomes 0, matching the Typeface style
            // ints that setTypeface accepts.
            switch(a.getInt(1, 0)) {
                case 1:
                    textStyle = 1;
                    break;
                case 2:
                    textStyle = 2;
                    break;
                case 3:
                    textStyle = 3;
                    break;
                default:
                    textStyle = 0;
            }

            String fontFamily = a.getString(8);
            Typeface typeface = fontFamily != null ? Typeface.create(fontFamily, textStyle) : null;
            // Without a usable font family the current typeface is kept and only the style changes
            if (typeface == null) {
                TextView currentText = (TextView)this.findCachedViewById(tvInnerText);
                typeface = currentText.getTypeface();
            }

            ((TextView)this.findCachedViewById(tvInnerText)).setTypeface(typeface, textStyle);
            a.recycle();
        }

    }

    // Bits 2 and 4 of defaultsMask select the default values of attrs and defStyleAttr
    public WithIconButton(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Creates the map on first call, then returns the cached view or finds and stores it. A null
     * result is stored too, so a missing id is looked up again on every call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
