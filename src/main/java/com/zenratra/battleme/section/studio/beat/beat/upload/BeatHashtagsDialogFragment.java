/*
 * A dialog that lets the user pick hashtags from a fixed string-array resource, up to a maximum
 * count. newInstance stores that maximum and the previously selected tags in the fragment
 * arguments. setupViews builds the adapter, seeds its selection from those arguments and sets the
 * "left" counter. Each row tap asks the fragment's listener whether the toggle is allowed; the
 * listener updates the counter or shows a warning once the limit is reached. Confirm copies the
 * selection into the BeatUploadViewModel taken from the activity's ViewModelProvider and
 * dismisses, while close dismisses without writing anything.
 */
package com.zenratra.battleme.section.studio.beat.beat.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.ArraysKt;
import unnamed.BeatHashtagListItemBinding;
import unnamed.BeatUploadViewModel;
import unnamed.BindingViewHolder;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;
import unnamed.Toaster;
import kotlin.Unit;

public final class BeatHashtagsDialogFragment extends BaseDialogFragment {
    public static final Companion Companion = new Companion(null);
    public HashtagsAdapter adapter;
    /**
     * This constant is what isBottomSheet returns, so that call always yields true.
     */
    public final boolean cancelable = true;
    public HashMap viewCache;
    public BeatUploadViewModel viewModel;
    /**
     * Read from the arguments on first use and kept afterwards. It is 0 when the fragment has no
     * arguments.
     */
    public final Lazy maxCount$delegate = LazyKt.lazy(new MaxCountInitializer());

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final BeatHashtagsDialogFragment newInstance(int i, ArrayList<String> arrayList) {
            BeatHashtagsDialogFragment beatHashtagsDialogFragment = new BeatHashtagsDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("ARG_MAX_COUNT_SELECT", i);
            // The list may be null. setupViews then starts with nothing selected and leaves the
            // counter text untouched.
            bundle.putStringArrayList("ARG_SELECTED_LIST", arrayList);
            Unit unit = Unit.INSTANCE;
            beatHashtagsDialogFragment.setArguments(bundle);
            return beatHashtagsDialogFragment;
        }

        public final void show(FragmentManager fragmentManager, int i, ArrayList<String> arrayList) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            newInstance(i, arrayList).showDialog(fragmentManager);
        }
    }

    /**
     * Throws if called before setupViews has assigned the adapter.
     */
    public static final HashtagsAdapter access$getAdapter$p(BeatHashtagsDialogFragment beatHashtagsDialogFragment) {
        HashtagsAdapter hashtagsAdapter = beatHashtagsDialogFragment.adapter;
        if (hashtagsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        return hashtagsAdapter;
    }

    public static final int access$getMaxCount(BeatHashtagsDialogFragment beatHashtagsDialogFragment) {
        return beatHashtagsDialogFragment.getMaxCount();
    }

    /**
     * Throws if called before onCreateView has fetched the view model.
     */
    public static final BeatUploadViewModel access$getViewModel$p(BeatHashtagsDialogFragment beatHashtagsDialogFragment) {
        BeatUploadViewModel beatUploadViewModel = beatHashtagsDialogFragment.viewModel;
        if (beatUploadViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return beatUploadViewModel;
    }

    public static final void access$setItemsLeft(BeatHashtagsDialogFragment beatHashtagsDialogFragment, int i) {
        beatHashtagsDialogFragment.setItemsLeft(i);
    }

    public static final class HashtagsAdapter extends RecyclerView.Adapter<BindingViewHolder<? super String, BeatHashtagListItemBinding>> {
        private Function2<? super String, ? super Boolean, Boolean> onSelectionChanged;
        private final List<String> items;
        /**
         * Holds the selected tag strings. Because it is a set keyed by text, a tag appearing twice
         * in items shares one checked state across both rows.
         */
        private final HashSet<String> selected = new HashSet<>();

        public HashtagsAdapter(List<String> list) {
            Intrinsics.checkNotNullParameter(list, "items");
            this.items = list;
        }

        public static final boolean access$isSelected(HashtagsAdapter hashtagsAdapter, String str) {
            return hashtagsAdapter.isSelected(str);
        }

        public final Function2<String, Boolean, Boolean> getOnSelectionChanged() {
            return (Function2<String, Boolean, Boolean>) this.onSelectionChanged;
        }

        public final HashSet<String> getSelected() {
            return this.selected;
        }

        public final boolean isSelected(String str) {
            return this.selected.contains(str);
        }

        public final void setOnSelectionChanged(Function2<? super String, ? super Boolean, Boolean> function2) {
            this.onSelectionChanged = function2;
        }

        public final class HashtagViewHolder extends BindingViewHolder<String, BeatHashtagListItemBinding> {
            public HashtagViewHolder(BeatHashtagListItemBinding beatHashtagListItemBinding) {
                super(beatHashtagListItemBinding);
                // Set once per holder, so every row shows the checkbox drawable at the start of
                // its text.
                beatHashtagListItemBinding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.checkbox_white_normal_gold_selected, 0, 0, 0);
            }

            @Override
            public void bind(int i, String str) {
                Intrinsics.checkNotNullParameter(str, "item");
                CheckedTextView checkedTextView = ((BeatHashtagListItemBinding) getBinding()).tvTitle;
                Intrinsics.checkNotNullExpressionValue(checkedTextView, "binding.tvTitle");
                // The checked state comes from the selected set at bind time. This is why
                // notifyItemChanged is enough to refresh a row after a toggle.
                checkedTextView.setChecked(HashtagsAdapter.this.isSelected(str));
                CheckedTextView checkedTextView2 = ((BeatHashtagListItemBinding) getBinding()).tvTitle;
                Intrinsics.checkNotNullExpressionValue(checkedTextView2, "binding.tvTitle");
                checkedTextView2.setText(str);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public BindingViewHolder<String, BeatHashtagListItemBinding> onCreateViewHolder(ViewGroup viewGroup, int i) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            BeatHashtagListItemBinding binding = BeatHashtagListItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(binding, "LayoutListItemBeatHashta…(inflater, parent, false)");
            return new HashtagViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<? super String, BeatHashtagListItemBinding> bindingViewHolder, int i) {
            Intrinsics.checkNotNullParameter(bindingViewHolder, "holder");
            String str = this.items.get(i);
            bindingViewHolder.bind(i, str);
            // A new listener is attached on every bind and captures this bind's tag and position.
            bindingViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The requested new state is the opposite of the current membership.
                    boolean checked = !HashtagsAdapter.access$isSelected(HashtagsAdapter.this, str);
                    // If no listener is set, a tap changes nothing.
                    Function2<String, Boolean, Boolean> listener = HashtagsAdapter.this.getOnSelectionChanged();
                    // The selection changes only if the listener accepts it
                    if (listener != null && listener.invoke(str, checked).booleanValue()) {
                        if (checked) {
                            HashtagsAdapter.this.getSelected().add(str);
                        } else {
                            HashtagsAdapter.this.getSelected().remove(str);
                        }
                        // Rebinds only the tapped row, so its checkbox reflects the updated set.
                        HashtagsAdapter.this.notifyItemChanged(i);
                    }
                }
            });
        }
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public boolean isBottomSheet() {
        return this.cancelable;
    }

    /**
     * Returns null before the view exists. A cached null entry is looked up again rather than
     * returned.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

    final class MaxCountInitializer extends Lambda implements Function0 {
        MaxCountInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            return readMaxCount();
        }

        public final int readMaxCount() {
            Bundle arguments = BeatHashtagsDialogFragment.this.getArguments();
            if (arguments != null) {
                return arguments.getInt("ARG_MAX_COUNT_SELECT");
            }
            // Without arguments the maximum is 0, so every attempt to check a tag is refused.
            return 0;
        }
    }

    public final int getMaxCount() {
        return ((Number) this.maxCount$delegate.getValue()).intValue();
    }

    public final void setItemsLeft(int i) {
        TextView textView = (TextView) findCachedViewById(R.id.tvItemsLeft);
        Intrinsics.checkNotNullExpressionValue(textView, "tvItemsLeft");
        // Formats the resource template with the remaining count.
        textView.setText(ResourceHelper.getFormattedString(R.string.beat_hashtags_left_template, Integer.valueOf(i)));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // The view model is shared through the host activity, so a fragment without one throws
        // IllegalStateException.
        if (lifecycleActivity != null) {
            Intrinsics.checkNotNullExpressionValue(lifecycleActivity, "activity ?: throw IllegalStateException()");
            // Scoped to the activity, so other fragments of the same activity that ask the
            // provider for this class get the same instance that confirm writes to.
            this.viewModel = (BeatUploadViewModel) new ViewModelProvider(lifecycleActivity).get(BeatUploadViewModel.class);
            return layoutInflater.inflate(R.layout.fragment_dialog_beat_hashtags, viewGroup, false);
        }
        throw new IllegalStateException();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views of the destroyed hierarchy, so a recreated view is looked
        // up fresh.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // setupViews runs here because findCachedViewById needs getView to return the inflated
        // layout.
        setupViews();
    }

    public final void setupViews() {
        HashtagsAdapter hashtagsAdapter = new HashtagsAdapter(ArraysKt.toList(ResourceHelper.INSTANCE.getStringArray(R.array.beat_hashtags)));
        // Accepts a new selection only while the maximum count has not been reached
        final class SelectionChangeListener extends Lambda implements Function2 {
            SelectionChangeListener() {
                super(2);
            }

            public final boolean onHashtagToggled(String str, boolean checked) {
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                // The remaining count is computed before the set changes. For example, with a
                // maximum of 3 and 2 selected, left is 1; a check then shows 0 and is accepted.
                // The next check sees left 0, shows the warning and is refused. Unchecking with 3
                // selected shows 1.
                int left = BeatHashtagsDialogFragment.access$getMaxCount(BeatHashtagsDialogFragment.this)
                        - BeatHashtagsDialogFragment.access$getAdapter$p(BeatHashtagsDialogFragment.this).getSelected().size();
                boolean accepted = true;
                if (checked) {
                    if (left > 0) {
                        BeatHashtagsDialogFragment.access$setItemsLeft(BeatHashtagsDialogFragment.this, left - 1);
                    } else {
                        Toaster.show(R.string.warn_beat_hashtags_max_count_reached);
                        accepted = false;
                    }
                } else {
                    // Unchecking is always accepted and gives one slot back.
                    BeatHashtagsDialogFragment.access$setItemsLeft(BeatHashtagsDialogFragment.this, left + 1);
                }
                return accepted;
            }

            @Override
            public Object invoke(Object o, Object o1) {
                return onHashtagToggled((String) o, (Boolean) o1);
            }
        }
        hashtagsAdapter.setOnSelectionChanged(new SelectionChangeListener());
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<String> stringArrayList = arguments.getStringArrayList("ARG_SELECTED_LIST");
            if (stringArrayList != null) {
                hashtagsAdapter.getSelected().addAll(stringArrayList);
                // The counter is set only when a selected list was passed. For example, a maximum
                // of 5 with 2 preselected shows 3.
                setItemsLeft(getMaxCount() - hashtagsAdapter.getSelected().size());
            }
        }
        Unit unit = Unit.INSTANCE;
        // The field must be set before the list and the confirm button use it through the
        // accessors.
        this.adapter = hashtagsAdapter;
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rvItems);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvItems");
        // Lays the tags out as a single scrolling column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.rvItems);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvItems");
        HashtagsAdapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        recyclerView2.setAdapter(currentAdapter);
        ((ImageView) findCachedViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closing discards any changes made in the dialog.
                BeatHashtagsDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        ((TextView) findCachedViewById(R.id.tvConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // toList takes a snapshot, so later changes to the adapter's set do not affect
                // what the view model received.
                BeatHashtagsDialogFragment.access$getViewModel$p(BeatHashtagsDialogFragment.this)
                        .setSelectedHashtags(CollectionsKt.toList(BeatHashtagsDialogFragment.access$getAdapter$p(BeatHashtagsDialogFragment.this).getSelected()));
                BeatHashtagsDialogFragment.this.dismissAllowingStateLoss();
            }
        });
    }
}
