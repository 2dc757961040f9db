/*
 * Base fragment for one discovery section: it inflates a shared frame, inflates the section type's
 * content layout into a stub, and binds the section title and header click. The factory creates
 * the fragment class tied to the section type and stores type, subtype and unique id as string
 * arguments, which three lazy providers read back on first use. A section passed to setSection is
 * bound at once if the fragment is added, and again in onViewCreated, so it may arrive before or
 * after the view exists. Progress calls are forwarded to a parent DiscoveryFragment when there is
 * one.
 */
package com.zenratra.battleme.section.discovery.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.DiscoveryFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.discovery.DiscoverySection;
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public class DiscoverySectionBaseFragment extends BaseFragment {

    /**
     * Shared factory; building sections through FACTORY.newInstance puts in place the arguments
     * that the lazy providers read.
     */
    public static final Factory FACTORY = new Factory(null);

    /**
     * Each delegate runs its provider once, on the first getValue, and keeps the result, so
     * arguments must be set before the first getter call; in the normal lifecycle that call is
     * onCreateView reading getContentLayoutId.
     */
    public final Lazy sectionType$delegate = LazyKt.lazy(new SectionTypeProvider());
    public final Lazy sectionSubtype$delegate = LazyKt.lazy(new SectionSubtypeProvider());
    public final Lazy sectionUniqueId$delegate = LazyKt.lazy(new SectionUniqueIdProvider());

    /**
     * Last non-null section given to setSection; while it stays null, onViewCreated binds nothing.
     */
    public DiscoverySection<?> section;
    public String screenName;
    /**
     * Maps view id to the View found under the fragment's root; created on the first getCachedView
     * call and emptied in onDestroyView.
     */
    public HashMap viewCache;

    /** Resolves the section type from the arguments, falling back to UNKNOWN. */
    final class SectionTypeProvider extends Lambda<DiscoverySectionType> implements Function0<DiscoverySectionType> {
        public SectionTypeProvider() {
            super(0);
        }

        @Override
        public final DiscoverySectionType invoke() {
            Bundle arguments = DiscoverySectionBaseFragment.this.getArguments();
            DiscoverySectionType type = null;
            // With no arguments or no ARG_SECTION_TYPE entry, name is null, no constant's name
            // equals it, and the result is UNKNOWN.
            String name = arguments != null ? arguments.getString("ARG_SECTION_TYPE", null) : null;
            DiscoverySectionType[] types = DiscoverySectionType.values();
            int i = 0;
            int length = types.length;
            // Linear scan comparing exact enum names; a stored name that matches no constant, such
            // as one in a different case, also yields UNKNOWN.
            while (i < length) {
                DiscoverySectionType candidate = types[i];
                i++;
                if (Intrinsics.areEqual(name, candidate.name())) {
                    type = candidate;
                    break;
                }
            }
            return type == null ? DiscoverySectionType.UNKNOWN : type;
        }
    }

    final class SectionSubtypeProvider extends Lambda<String> implements Function0<String> {
        public SectionSubtypeProvider() {
            super(0);
        }

        @Override
        public final String invoke() {
            Bundle arguments = DiscoverySectionBaseFragment.this.getArguments();
            // Null when there are no arguments or the factory was given a null subtype.
            return arguments != null ? arguments.getString("ARG_SECTION_SUBTYPE", null) : null;
        }
    }

    final class SectionUniqueIdProvider extends Lambda<String> implements Function0<String> {
        public SectionUniqueIdProvider() {
            super(0);
        }

        @Override
        public final String invoke() {
            Bundle arguments = DiscoverySectionBaseFragment.this.getArguments();
            // Null when there are no arguments or the factory was given a null unique id.
            return arguments != null ? arguments.getString("ARG_SECTION_UNIQUE_ID", null) : null;
        }
    }

    public void bindSection(final DiscoverySection<?> section) {
        Intrinsics.checkNotNullParameter(section, "data");
        // Views are looked up only while the fragment is added; otherwise setSection still stores
        // the section and onViewCreated binds it later.
        if (isAdded()) {
            // Both views are optional: a content layout without tvTitle or containerHeader makes
            // getCachedView return null and that step is skipped.
            TextView tvTitle = (TextView) getCachedView(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(section.getTitle());
            }
            FrameLayout containerHeader = (FrameLayout) getCachedView(R.id.containerHeader);
            if (containerHeader != null) {
                // The listener captures this section, so a later setSection replaces it with a
                // listener for the newer section.
                containerHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        DiscoverySectionBaseFragment.this.onHeaderClick(section);
                    }
                });
            }
        }
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    public void showCenterText(String... strArr) {
        Intrinsics.checkNotNullParameter(strArr, "textInCenter");
        // Only the progress indicator of a parent DiscoveryFragment is shown; the strings are only
        // null-checked, and with any other parent nothing happens.
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof DiscoveryFragment))
            parentFragment = null;
        DiscoveryFragment discoveryFragment = (DiscoveryFragment) parentFragment;
        if (discoveryFragment != null) {
            discoveryFragment.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        // Hides this fragment's own progress first, then the parent's, if the parent is a
        // DiscoveryFragment.
        super.hideProgress();
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof DiscoveryFragment))
            parentFragment = null;
        DiscoveryFragment discoveryFragment = (DiscoveryFragment) parentFragment;
        if (discoveryFragment != null) {
            discoveryFragment.hideProgress();
        }
    }

    /** Looks up a view in the fragment's view, caching the result by id. */
    public View getCachedView(int i) {
        // Created lazily, so the map exists only once some view has been requested.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is boxed to an Integer key.
        View view = (View) this.viewCache.get(i);
        // A null entry counts as a miss, so an id absent from the layout is searched again on
        // every call.
        if (view == null) {
            View rootView = getView();
            // Before the view is created or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public final int getContentLayoutId() {
        // Zero means the section type has no extra content, in which case onCreateView leaves the
        // stub uninflated.
        return getSectionType().getLayoutContentResId();
    }

    public final DiscoverySection<?> getSection() {
        return this.section;
    }

    public final String getSectionSubtype() {
        return (String) this.sectionSubtype$delegate.getValue();
    }

    public final DiscoverySectionType getSectionType() {
        return (DiscoverySectionType) this.sectionType$delegate.getValue();
    }

    public final String getSectionUniqueId() {
        return (String) this.sectionUniqueId$delegate.getValue();
    }

    /**
     * Does nothing here; an override receives the section that bindSection attached to the header
     * listener.
     */
    public void onHeaderClick(DiscoverySection<?> section) {
        Intrinsics.checkNotNullParameter(section, "section");
    }

    public final void setSection(DiscoverySection<?> discoverySection) {
        // A null argument is ignored, so the previously bound section stays in place.
        if (discoverySection != null) {
            this.section = discoverySection;
            bindSection(discoverySection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_discovery_section_base, viewGroup, false);
        // Inflate the section-specific content into the stub, if the section type has one
        if (getContentLayoutId() != 0) {
            // The stub is reached from the inflated view's root; its layout resource must be set
            // before inflate, which replaces the stub with the content layout.
            View rootView = inflate.getRootView();
            Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.stubSectionContent);
            Intrinsics.checkNotNullExpressionValue(viewStub, "rootView.stubSectionContent");
            viewStub.setLayoutResource(getContentLayoutId());
            View rootView2 = inflate.getRootView();
            Intrinsics.checkNotNullExpressionValue(rootView2, "rootView");
            ((ViewStub) rootView2.findViewById(R.id.stubSectionContent)).inflate();
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops views of the destroyed hierarchy, so a recreated view is
        // looked up afresh rather than returning old instances.
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Binds a section that setSection received before the view existed.
        DiscoverySection<?> discoverySection = this.section;
        if (discoverySection != null) {
            bindSection(discoverySection);
        }
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the Fragment class named by the section type's kClass through its no-argument
         * constructor, then attaches the arguments bundle.
         */
        public final Fragment newInstance(DiscoverySectionType discoverySectionType, String str, String str2) {
            Intrinsics.checkNotNullParameter(discoverySectionType, "sectionType");
            Fragment instantiate = Fragment.instantiate(BattleMeApplication.Companion.getContext(), JvmClassMappingKt.getJavaClass(discoverySectionType.getKClass()).getName());
            Intrinsics.checkNotNullExpressionValue(instantiate, "Fragment.instantiate(Bat\u2026ionType.kClass.java.name)");
            Bundle bundle = new Bundle();
            // The enum name is stored so SectionTypeProvider can match it back: a type whose
            // name() is X yields ARG_SECTION_TYPE X, and getSectionType returns that same
            // constant; null subtype or id values make their getters return null.
            bundle.putString("ARG_SECTION_TYPE", discoverySectionType.name());
            bundle.putString("ARG_SECTION_SUBTYPE", str);
            bundle.putString("ARG_SECTION_UNIQUE_ID", str2);
            Unit unit = Unit.INSTANCE;
            instantiate.setArguments(bundle);
            return instantiate;
        }
    }
}
