/*
 * Static view helpers for Java callers. Most are thin calls into ViewCompat, AndroidUtils,
 * ResourceHelper or ToastHelper, and the null-tolerant ones return quietly on a null view.
 * expandTouchArea is the only one that defers work: it posts to the parent and installs a
 * TouchDelegate there.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

/** View helpers: visibility, counts, elevation, tint, the touch area and the hosting activity. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE, not INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows a count in compact form, e.g. 1500 as "1.5k". */
    public static void setCountTextView(TextView textView, long count) {
        if (textView != null) {
            textView.setText(ResourceHelper.formatShortCount(count));
        }
    }

    public static void setCountTextView(TextView textView, int count) {
        // Widens to long so both overloads share one formatting path.
        setCountTextView(textView, (long) count);
    }

    /** Elevation in dp. */
    public static void setElevation(View view, float elevationDp) {
        // dp times density: 2dp at density 2.75 is 5.5px.
        ViewCompat.setElevation(view, elevationDp * view.getResources().getDisplayMetrics().density);
    }

    public static void setBackgroundTintColorRes(View view, int colorRes) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(AndroidUtils.getColor(colorRes)));
    }

    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }

    public static int getDimenPx(int dimenRes) {
        return AndroidUtils.getDimen(dimenRes);
    }

    public static Context getContext(View view) {
        return view.getContext();
    }

    /** The activity that the view's context wraps, or null. */
    public static Activity findActivity(View view) {
        Context context = view.getContext();
        // Activity is a ContextWrapper too, so it is checked before each unwrap; a chain ending in
        // a plain Context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void hideKeyboard(View view) {
        AndroidUtils.hideKeyboard(view);
    }

    public static void showToast(int resId, boolean isLong) {
        ToastHelper.show(resId, isLong);
    }

    /**
     * Makes the view's touch area taller by the factor (2 = twice its height), through a
     * TouchDelegate on its parent, once the view is laid out.
     */
    public static void expandTouchArea(View view, float factor) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        View parent = (View) view.getParent();
        // Posting defers the measurement to a later message on the UI thread; getHitRect then
        // gives the view's bounds in the parent's coordinates.
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            // Half the added height goes each way: height 40 with factor 2 gives extra 20, so the
            // rect spans 80; factor 1 changes nothing.
            int extra = Math.round(rect.height() * (factor - 1f) / 2f);
            rect.top -= extra;
            rect.bottom += extra;
            // A parent holds one TouchDelegate, so this replaces any earlier one set on it.
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }

    public static void setZoomFactor(View view, float factor) {
        expandTouchArea(view, factor);
    }
}
