/*
 * Shows the sub-categories of one push settings category as a list whose options can be checked.
 * newInstance stores the category Item under ARG_CATEGORY, and the lazily resolved view model
 * receives it from there as its single Koin parameter. Once the view exists, onViewCreated sets up
 * the RecyclerView and then observes three LiveData streams. The category sets the activity title,
 * the sub-category list fills the adapter, and the option-check result drives the progress
 * indicator and error toasts. A checked option flows from the adapter back through onOptionChecked
 * to the view model's checkOption.
 */
package com.zenratra.battleme.section.myactivity.settings.subcategory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.base.binding.FragmentViewBindingDelegate;
import com.zenratra.battleme.section.myactivity.settings.model.PushSettingCategory;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.rest.response.activity.PushSettingSubCategoryDto;

import java.util.HashMap;
import java.util.List;

import unnamed.AndroidUtils;
import androidx.core.os.BundleKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import org.koin.core.parameter.ParametersHolderKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import unnamed.PushSettingCategoryViewModel;
import unnamed.PushSettingSubCategoryAdapter;
import unnamed.PushSettingsSubCategoriesFragmentBinding;
import kotlin.jvm.internal.Reflection;
import unnamed.Resource;
import unnamed.ToastHelper;
import kotlin.TuplesKt;
import kotlin.Unit;
import unnamed.ViewBindings;
import org.koin.core.parameter.ParametersHolder;

public final class PushSettingsCategoryFragment extends BaseFragment {
    /**
     * Property metadata for the binding delegate; index 0 describes the binding property read in
     * getBinding.
     */
    public static final KProperty[] propertyRefs = new KProperty[]{Reflection.property1(new PropertyReference1Impl(PushSettingsCategoryFragment.class, "binding", "getBinding()Lcom/zenratra/battleme/databinding/PushSettingsSubCategoriesFragmentBinding;", 0))};
    public static final PushSettingsCategoryFragment.Companion companion = new PushSettingsCategoryFragment.Companion((DefaultConstructorMarker)null);
    public HashMap viewCache;
    /**
     * Creates the view binding from the fragment's view through the shared BindingFunction.
     */
    public final FragmentViewBindingDelegate binding = ViewBindings.viewBinding(this, PushSettingsCategoryFragment$BindingFunction.INSTANCE);
    public final Lazy adapter;
    public final Lazy viewModel;

    public PushSettingsCategoryFragment() {
        super(com.zenratra.battleme.R.layout.push_settings_sub_categories_fragment);
        final class AdapterFactory extends Lambda<PushSettingSubCategoryAdapter> implements Function0<PushSettingSubCategoryAdapter> {
            public AdapterFactory() {
                super(0);
            }

            @Override
            public final PushSettingSubCategoryAdapter invoke() {
                return new PushSettingSubCategoryAdapter(new PushSettingsCategoryFragment$AdapterFactory$OptionCheckedReference(PushSettingsCategoryFragment.this));
            }
        }
        // The adapter is built on the first getAdapter call and gets a reference to
        // onOptionChecked as its option callback.
        this.adapter = LazyKt.lazy(new AdapterFactory());
        // Passes the category from the arguments on to the view model
        final class ArgumentsFactory extends Lambda<ParametersHolder> implements Function0<ParametersHolder> {
            public ArgumentsFactory() {
                super(0);
            }

            @Override
            public final ParametersHolder invoke() {
                Object[] parameters = new Object[1];
                Bundle arguments = PushSettingsCategoryFragment.this.getArguments();
                // Reads the category under the same key that newInstance writes. Without
                // arguments, the single parameter is null rather than failing here.
                parameters[0] = arguments != null ? arguments.getParcelable("ARG_CATEGORY") : null;
                return ParametersHolderKt.parametersOf(parameters);
            }
        }
        ArgumentsFactory argumentsFactory = new ArgumentsFactory();
        // Synchronized lazy: the first getViewModel call, from any thread, runs the initializer
        // once, and later calls reuse the result. No qualifier is used.
        this.viewModel = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PushSettingsCategoryFragment$ViewModelInitializer(this, null, argumentsFactory));
    }

    /**
     * Static bridge that lets the sub-category observer hand a list to submitItems.
     */
    public static final void forwardItems(PushSettingsCategoryFragment fragment, List list) {
        fragment.submitItems(list);
    }

    /**
     * Static bridge that lets the option function reference reach onOptionChecked.
     */
    public static final void forwardOptionChecked(PushSettingsCategoryFragment fragment, PushSettingSubCategoryDto dto, int position) {
        fragment.onOptionChecked(dto, position);
    }

    public final PushSettingSubCategoryAdapter getAdapter() {
        return (PushSettingSubCategoryAdapter)this.adapter.getValue();
    }

    public final PushSettingsSubCategoriesFragmentBinding getBinding() {
        return (PushSettingsSubCategoriesFragmentBinding)this.binding.getValue(this, propertyRefs[0]);
    }

    public final PushSettingCategoryViewModel getViewModel() {
        return (PushSettingCategoryViewModel)this.viewModel.getValue();
    }

    /**
     * Must run after the view exists, because each observer is tied to getViewLifecycleOwner and
     * is dropped when that view is destroyed.
     */
    public final void observeViewModel() {
        PushSettingCategoryViewModel viewModel = this.getViewModel();
        viewModel.getCategory().observe(this.getViewLifecycleOwner(), new Observer() {
            // The cast assumes the category stream emits only Item values; the item's name becomes
            // the activity title.
            public final void setTitle(PushSettingCategory.Item item) {
                PushSettingsCategoryFragment.this.setActivityTitle(item.getName());
            }

            @Override
            public void onChanged(Object value) {
                this.setTitle((PushSettingCategory.Item)value);
            }
        });
        viewModel.getSubCategories().observe(this.getViewLifecycleOwner(), new Observer() {
            // Success hides the progress and replaces the adapter's items, Error hides it and
            // toasts the message, and Loading shows it. Any other Resource subtype is ignored.
            public final void handleSubCategories(Resource<? extends List<PushSettingSubCategoryDto>> resource) {
                if (resource instanceof Resource.Success) {
                    PushSettingsCategoryFragment.this.hideProgress();
                    PushSettingsCategoryFragment.forwardItems(PushSettingsCategoryFragment.this, (List)((Resource.Success)resource).getData());
                } else if (resource instanceof Resource.Error) {
                    PushSettingsCategoryFragment.this.hideProgress();
                    ToastHelper.showToast(((Resource.Error)resource).getMessage());
                } else if (resource instanceof Resource.Loading) {
                    PushSettingsCategoryFragment.this.showProgress();
                }
            }

            @Override
            public void onChanged(Object value) {
                this.handleSubCategories((Resource)value);
            }
        });
        viewModel.getOptionResult().observe(this.getViewLifecycleOwner(), new Observer() {
            // Success only hides the progress, and no items are passed to the adapter here. Error
            // toasts the message and Loading shows the progress.
            public final void handleOptionChecked(Resource<PushSettingSubCategoryDto> resource) {
                if (resource instanceof Resource.Success) {
                    PushSettingsCategoryFragment.this.hideProgress();
                } else if (resource instanceof Resource.Error) {
                    PushSettingsCategoryFragment.this.hideProgress();
                    ToastHelper.showToast(((Resource.Error)resource).getMessage());
                } else if (resource instanceof Resource.Loading) {
                    PushSettingsCategoryFragment.this.showProgress();
                }
            }

            @Override
            public void onChanged(Object value) {
                this.handleOptionChecked((Resource)value);
            }
        });
    }

    /**
     * Receives an option and its position through the adapter's callback and forwards both to the
     * view model.
     */
    public final void onOptionChecked(PushSettingSubCategoryDto dto, int position) {
        this.getViewModel().checkOption(dto, position);
    }

    /**
     * Attaches a linear layout and the lazily built adapter. The divider decoration is added only
     * when the drawable resource resolves to non-null.
     */
    public final void setupRecyclerView(PushSettingsSubCategoriesFragmentBinding binding) {
        RecyclerView recyclerView = binding.rvItems;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvItems");
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvItems");
        recyclerView.setAdapter(this.getAdapter());
        Drawable divider = AndroidUtils.getDrawable(com.zenratra.battleme.R.drawable.shape_divider_default);
        if (divider != null) {
            // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a line between stacked
            // rows.
            DividerItemDecoration decoration = new DividerItemDecoration(this.getContext(), 1);
            decoration.setDrawable(divider);
            Unit unit = Unit.INSTANCE;
            recyclerView.addItemDecoration(decoration);
        }

    }

    /**
     * Hands the whole list to the adapter's updateItems; an empty list is passed on as it is.
     */
    public final void submitItems(List<PushSettingSubCategoryDto> items) {
        this.getAdapter().updateItems(items);
    }

    @Override
    public void clearCachedViews() {
        // The cache may never have been created, so a null map is skipped.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view cache is emptied after the base teardown, so a recreated view never gets views
        // from the old hierarchy.
        this.clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        PushSettingsSubCategoriesFragmentBinding binding = this.getBinding();
        Intrinsics.checkNotNullExpressionValue(binding, "binding");
        // Recycler setup runs before observing, so the adapter is attached before the first list
        // can arrive.
        this.setupRecyclerView(binding);
        this.observeViewModel();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Packs the non-null category into the arguments under ARG_CATEGORY, the key the view
         * model's parameter factory reads.
         */
        public final PushSettingsCategoryFragment newInstance(PushSettingCategory.Item category) {
            Intrinsics.checkNotNullParameter(category, "category");
            PushSettingsCategoryFragment fragment = new PushSettingsCategoryFragment();
            fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("ARG_CATEGORY", category)));
            return fragment;
        }
    }
}
