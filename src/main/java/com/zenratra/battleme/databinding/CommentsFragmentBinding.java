/*
 * Holds the views of the comments screen, looked up once by id from the root ConstraintLayout when
 * the binding is made. inflate builds the layout and hands it to bind, which wraps the root. The
 * fields are public and final, so callers read them directly.
 */
package com.zenratra.battleme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.ui.view.NoMenuEditText;

/** View binding of layout/comments_fragment: the comments list, the content on top and the input. */
public final class CommentsFragmentBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView topItem;
    public final View overlapHelper;
    public final RecyclerView rvComments;
    public final TextView tvEmpty;
    public final LinearLayout editState;
    public final TextView editMessage;
    public final ImageView btnCancelEdit;
    public final NoMenuEditText etMessage;
    public final ImageView btnSend;
    public final TextView tvInputCount;
    public final TextView tvInputLimit;
    public final Group groupInputCountAndLimit;

    /**
     * A field is null when the layout has no view with that id; no lookup is checked.
     */
    private CommentsFragmentBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.topItem = rootView.findViewById(R.id.topItem);
        this.overlapHelper = rootView.findViewById(R.id.overlapHelper);
        this.rvComments = rootView.findViewById(R.id.rvComments);
        this.tvEmpty = rootView.findViewById(R.id.tvEmpty);
        this.editState = rootView.findViewById(R.id.editState);
        this.editMessage = rootView.findViewById(R.id.editMessage);
        this.btnCancelEdit = rootView.findViewById(R.id.btnCancelEdit);
        this.etMessage = rootView.findViewById(R.id.etMessage);
        this.btnSend = rootView.findViewById(R.id.btnSend);
        this.tvInputCount = rootView.findViewById(R.id.tvInputCount);
        this.tvInputLimit = rootView.findViewById(R.id.tvInputLimit);
        this.groupInputCountAndLimit = rootView.findViewById(R.id.groupInputCountAndLimit);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CommentsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params. The root is added
        // afterwards when attachToParent is true; a null parent leaves it unattached.
        View root = inflater.inflate(R.layout.comments_fragment, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommentsFragmentBinding bind(View rootView) {
        // The root must be a ConstraintLayout, or the cast throws ClassCastException.
        return new CommentsFragmentBinding((ConstraintLayout) rootView);
    }
}
