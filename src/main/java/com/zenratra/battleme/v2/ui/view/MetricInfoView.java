/*
 * Shows a numeric count next to a description text in a horizontal row inflated from
 * view_metric_info. The description can come from the first attribute of the MetricInfoView
 * styleable when the view is inflated, or from setDescription later. setCount formats numbers
 * through one DecimalFormat that is built on first use and shared by every instance through the
 * companion. Child TextViews are reached through findCachedView, which remembers each lookup by id
 * so repeated setter calls skip the view-tree search.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratra.battleme.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Metric info with amount count
 */
public final class MetricInfoView extends LinearLayout {

    /**
     * Single companion instance; setCount passes it to formatterFor to reach the shared formatter.
     */
    public static final MetricInfoCompanion companion = new MetricInfoCompanion(null);
    // Thousands are grouped with a space, e.g. "12 345"
    public static final Lazy numberFormat$delegate = LazyKt.lazy(() -> {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setGroupingSeparator(' ');
        return new DecimalFormat("#,###", symbols);
    });
    /**
     * Maps a view id to the child found for it; created on the first findCachedView call.
     */
    public HashMap viewCache;

    public MetricInfoView(Context context) {
        // Mask 6 sets bits 2 and 4, so the masked constructor substitutes a null attribute set and
        // style 0.
        this(context, null, 0, 6, null);
    }

    public MetricInfoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public MetricInfoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");

        setOrientation(HORIZONTAL);
        // Inflation must happen before setDescription below, because that call looks up
        // tvDescription inside this layout.
        LayoutInflater.from(context).inflate(R.layout.view_metric_info, this, true);

        if (attributeSet != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MetricInfoView);
            Intrinsics.checkNotNullExpressionValue(styledAttributes, "context.obtainStyledAttr…styleable.MetricInfoView)");
            // Reads index 0 of the MetricInfoView styleable. An absent attribute yields null,
            // which becomes an empty description instead of leaving the layout's own text.
            String string = styledAttributes.getString(0);
            if (string == null) {
                string = "";
            }
            setDescription(string);
            // Recycled only after reading, since a TypedArray cannot be used once recycled.
            styledAttributes.recycle();
        }
    }

    public /* synthetic */ MetricInfoView(
            Context context,
            AttributeSet attributeSet,
            int defStyle,
            int mask,
            DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyle with 0; for
        // example mask 4 keeps the given attributes but uses style 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public static final Lazy getNumberFormat() {
        return numberFormat$delegate;
    }

    /**
     * Looks up a child once and reuses it. An id that is not found stores null, which reads back
     * as a miss, so that id is searched again on every call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        Object view = viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return (View) view;
    }

    /**
     * Set a new count for displaying
     * @param count new quantity, shown with space-separated thousands
     */
    public final void setCount(int count) {
        TextView textView = (TextView) findCachedView(R.id.tvCount);
        Intrinsics.checkNotNullExpressionValue(textView, "tvCount");
        // The int is boxed so DecimalFormat.format(Object) treats it as a Number and produces the
        // space-grouped text from the lazily built formatter.
        textView.setText(MetricInfoCompanion.formatterFor(companion).format(Integer.valueOf(count)));
    }

    /**
     * Set title of a metric
     * @param str new title
     */
    public final void setDescription(String str) {
        Intrinsics.checkNotNullParameter(str, "value");
        TextView textView = (TextView) findCachedView(R.id.tvDescription);
        Intrinsics.checkNotNullExpressionValue(textView, "tvDescription");
        textView.setText(str);
    }

    /**
     * Set visibility of a text field
     * @param visible visible / gone
     */
    public final void setDescriptionVisibility(boolean visible) {
        TextView textView = (TextView) findCachedView(R.id.tvDescription);
        Intrinsics.checkNotNullExpressionValue(textView, "tvDescription");
        // 8 is View.GONE and 0 is View.VISIBLE, so a hidden description takes no space in the row.
        int i = 8;
        if (visible) {
            i = 0;
        }
        textView.setVisibility(i);
    }

    public static final class MetricInfoCompanion {
        public MetricInfoCompanion() {
        }

        public /* synthetic */ MetricInfoCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reading the Lazy value triggers the one-time construction of the formatter on the first
         * call.
         */
        public final DecimalFormat getFormatter() {
            Lazy access$getNumberFormat$p = MetricInfoView.getNumberFormat();
            MetricInfoCompanion companion = MetricInfoView.companion;
            return (DecimalFormat) access$getNumberFormat$p.getValue();
        }

        public static final DecimalFormat formatterFor(MetricInfoCompanion $this) {
            return $this.getFormatter();
        }
    }
}
