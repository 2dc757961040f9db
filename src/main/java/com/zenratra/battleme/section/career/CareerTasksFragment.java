/*
 * Lists career tasks and reacts to them. onCreate enables OnboardingManager, and onCreateView
 * obtains CareerTasksViewModel and observes its items. onViewCreated then builds the adapter and
 * RecyclerView, so the observer is registered before the adapter exists and relies on items
 * arriving only after the view is set up. Each item list goes to the adapter and, once all tasks
 * are completed, shows onboarding if it was never shown. A row click travels adapter →
 * BeatItemListener → OnItemClickedReference → onItemClicked, which opens the task by id; each
 * page-visible callback refreshes the view model.
 */
package com.zenratra.battleme.section.career;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper;
import com.zenratra.battleme.v2.base.BaseFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.BeatItemListener;
import unnamed.CareerTask;
import unnamed.CareerTasksAdapter;
import unnamed.CareerTasksViewModel;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import unnamed.OnboardingManager;
import unnamed.OnboardingPreferences;
import kotlin.Unit;

public final class CareerTasksFragment extends BaseFragment {
    public CareerTasksViewModel viewModel;
    public CareerTasksAdapter adapter;
    public HashMap _$_findViewCache;

    /**
     * Throws the uninitialized-property exception if reached before setupRecyclerView has assigned
     * the adapter, which is what the items observer would hit if it fired too early.
     */
    public static final CareerTasksAdapter access$getAdapter$p(CareerTasksFragment fragment) {
        CareerTasksAdapter adapter = fragment.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        return adapter;
    }

    public static final void access$onItemClicked(CareerTasksFragment fragment, View view, CareerTask task) {
        fragment.onItemClicked(view, task);
    }

    @Override  // com.zenratra.battleme.v2.base.BaseFragment
    public void _$_clearFindViewByIdCache() {
        HashMap map = this._$_findViewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override  // com.zenratra.battleme.v2.base.BaseFragment
    public void onPageVisible(boolean isVisible) {
        super.onPageVisible(isVisible);
        // viewModel is assigned only by setupViewModel from onCreateView, so a visibility callback
        // before the view exists would throw here.
        CareerTasksViewModel careerTasksViewModel = this.viewModel;
        if (careerTasksViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        careerTasksViewModel.refresh();
    }

    /**
     * Returns null while the fragment has no view. Each found view is kept per id until
     * onDestroyView clears the map, so views from a destroyed hierarchy are not handed out again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }

    public final void setupRecyclerView() {
        Object adapterCompanion = CareerTasksAdapter.Companion;
        // Wraps onItemClicked as a two-argument Kotlin function. invoke casts its arguments, so an
        // item that is not a CareerTask fails with ClassCastException.
        final class OnItemClickedReference extends FunctionReference implements Function2 {
            public OnItemClickedReference(CareerTasksFragment fragment) {
                super(2, fragment, CareerTasksFragment.class, "onItemClicked",
                        "onItemClicked(Landroid/view/View;Lcom/zenratra/battleme/section/career/model/CareerTask;)V", 0);
            }

            public final void onInvoke(View p1, CareerTask p2) {
                Intrinsics.checkNotNullParameter(p1, "p1");
                Intrinsics.checkNotNullParameter(p2, "p2");
                CareerTasksFragment.access$onItemClicked((CareerTasksFragment) receiver, p1, p2);
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onInvoke((View) o, (CareerTask) o1);
                return Unit.INSTANCE;
            }
        }
        final OnItemClickedReference itemClickReference = new OnItemClickedReference(this);
        BeatItemListener beatItemListener = new BeatItemListener() {
            @Override
            public final void onItemClick(View p0, Object p1) {
                // invoke returns Unit.INSTANCE, so this check never fails; the call itself
                // forwards the click.
                Intrinsics.checkNotNullExpressionValue(itemClickReference.invoke(p0, p1), "invoke(...)");
            }
        };
        this.adapter = new CareerTasksAdapter(beatItemListener);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvData);
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Must run once the layout is inflated: before then the cached lookup returns null and
        // setLayoutManager would throw.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(lifecycleActivity));
        CareerTasksAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        recyclerView.setAdapter(adapter);
    }

    public final void setupViewModel() {
        CareerTasksViewModel model = (CareerTasksViewModel) BaseFragment.obtainViewModel(this, CareerTasksViewModel.class, null, null, null, 14, null);
        model.getItems().observe(getViewLifecycleOwner(), new Observer() {
            public final void onItemsChanged(List<CareerTask> items) {
                CareerTasksFragment.access$getAdapter$p(CareerTasksFragment.this).submitList(items);
                Intrinsics.checkNotNullExpressionValue(items, "items");
                Iterator<CareerTask> iterator = items.iterator();
                int count = 0;
                while (iterator.hasNext()) {
                    // Counts completed tasks; for example, [done, open, done] gives 2, which
                    // differs from size 3, so no onboarding is shown yet.
                    count += iterator.next().isCompleted() ? 1 : 0;
                }
                // Once every task is completed, show the onboarding if it was not shown yet
                if (count == items.size() && !OnboardingPreferences.INSTANCE.isOnboardingShown()) {
                    OnboardingManager manager = OnboardingManager.INSTANCE;
                    manager.reset();
                    OnboardingManager.showOnboarding$default(manager, CareerTasksFragment.this.getChildFragmentManager(), null, 2, null);
                }
            }

            @Override  // androidx.lifecycle.Observer
            public void onChanged(Object object) {
                onItemsChanged((List) object);
            }
        });
        Unit unit = Unit.INSTANCE;
        this.viewModel = model;
    }

    public final void onItemClicked(View view, CareerTask task) {
        OnboardingManager.INSTANCE.openTask(getLifecycleActivity(), task.getId(), false);
    }

    @Override  // com.zenratra.battleme.v2.base.BaseFragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled on every create of this fragment, before the items observer can ask for
        // onboarding.
        OnboardingManager.INSTANCE.setEnabled(true);
    }

    @Override  // com.zenratra.battleme.v2.base.BaseFragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before the layout is inflated. The observer it registers is bound to the view
        // lifecycle, so LiveData drops it when the view is destroyed.
        this.setupViewModel();
        return inflater.inflate(R.layout.fragment_career_tasks, container, false);
    }

    @Override  // com.zenratra.battleme.v2.base.BaseFragment
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops references to the destroyed views, so the next view starts
        // from an empty cache.
        this._$_clearFindViewByIdCache();
    }

    @Override  // com.zenratra.battleme.v2.base.BaseFragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, once the layout holds rvData; each recreated view gets a
        // new adapter.
        this.setupRecyclerView();
    }
}
