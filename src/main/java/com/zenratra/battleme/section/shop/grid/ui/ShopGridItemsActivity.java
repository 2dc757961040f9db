/*
 * Hosts the shop grid as a second-level activity whose content is the grid fragment, and on a
 * fresh start can open a purchase dialog for a product type named in the launch intent. The
 * Companion builds the intent by storing the type's enum name under ARG_TYPE_TO_OPEN. The activity
 * reads that string back lazily through typeToOpen$delegate, which maps it to the matching
 * ShopProductType constant or to null. onCreate reads that value once, and only when there is no
 * saved bundle, then picks one of three dialogs; the toolbar title comes from a string resource
 * and the level item is turned off.
 */
package com.zenratra.battleme.section.shop.grid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.shop.ShopProductType;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import unnamed.IntentExtras;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;

public final class ShopGridItemsActivity extends BaseSecondLevelActivity {
    public static final Companion Companion;
    /**
     * Filled on first access by TypeToOpenProvider, so the intent is read only when getTypeToOpen
     * is first called; later calls return the same cached result.
     */
    public final Lazy typeToOpen$delegate;
    /**
     * Maps view ids to views for _$_findCachedViewById; the map is created on the first lookup.
     */
    public HashMap _$_findViewCache;

    public ShopGridItemsActivity() {
        // Resolves the type passed in ARG_TYPE_TO_OPEN, or null if it is missing or matches no type
        final class TypeToOpenProvider extends Lambda<ShopProductType> implements Function0<ShopProductType> {
            public TypeToOpenProvider() {
                super(0);
            }

            @Override
            public final ShopProductType invoke() {
                // The extra holds the name() of a ShopProductType, as written by
                // Companion.createIntent, or nothing at all.
                String stringExtra = ShopGridItemsActivity.this.getIntent().getStringExtra("ARG_TYPE_TO_OPEN");
                ShopProductType type = null;
                if (stringExtra != null) {
                    ShopProductType[] types = ShopProductType.values();
                    int i = 0;
                    int length = types.length;
                    ShopProductType candidate;
                    // Linear scan over the declared constants, comparing names exactly. If i runs
                    // past the end, the method returns the still-null type, so a string that
                    // matches no constant yields null instead of throwing. For example,
                    // "BENJI_PACK" stops the scan at that constant, and the constant is assigned
                    // to type after the loop.
                    do {
                        if (i >= length) {
                            return type;
                        }
                        candidate = types[i];
                        i++;
                    } while (!Intrinsics.areEqual(candidate.name(), stringExtra));
                    type = candidate;
                }
                return type;
            }
        }
        typeToOpen$delegate = LazyKt.lazy(new TypeToOpenProvider());
    }

    public static final Intent createIntent(Context context, ShopProductType type) {
        return Companion.createIntent(context, type);
    }

    /**
     * Null means the activity was started without a type or with a name that matches no constant.
     */
    public final ShopProductType getTypeToOpen() {
        Lazy typeToOpen$delegate = this.typeToOpen$delegate;
        return (ShopProductType)typeToOpen$delegate.getValue();
    }

    /**
     * A cached null counts as a miss, so an id that was not found is looked up again on the next
     * call.
     */
    public View _$_findCachedViewById(final int n) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View value;
        if ((value = (View) this._$_findViewCache.get(n)) == null) {
            value = this.findViewById(n);
            this._$_findViewCache.put(n, value);
        }
        return value;
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        // Supplies the grid fragment that the base activity hosts.
        return ShopGridItemsFragment.Companion.newInstance();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Runs only when no saved bundle is passed, as a restored dialog returns by itself. Only
        // three types open a dialog; any other type shows just the grid.
        final ShopProductType typeToOpen = this.getTypeToOpen();
        if (bundle == null && typeToOpen != null) {
            switch (typeToOpen) {
                case EXPERT_SESSION_TICKET: {
                    // The dialogs here use the activity's fragment manager, while the same dialogs
                    // opened from the grid use the fragment's child manager.
                    PurchaseBottomDialogFragment.Companion.showExpertTicketDefaults(PurchaseBottomDialogFragment.Companion, this.getSupportFragmentManager(), null, 2, null);
                    break;
                }
                case PREMIUM_ACCOUNT: {
                    // The premium dialog is given the SHOP source from IntentExtras.
                    PurchaseBottomDialogFragment.Companion.showTrialPopupDefaults(PurchaseBottomDialogFragment.Companion, this.getSupportFragmentManager(), IntentExtras.SHOP, null, 4, null);
                    break;
                }
                case BENJI_PACK: {
                    PurchaseBottomDialogFragment.Companion.showBenjisRefillDefaults(PurchaseBottomDialogFragment.Companion, this.getSupportFragmentManager(), null, 2, null);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "item");
        // The benjis action is consumed here without further handling
        return menuItem.getItemId() == R.id.action_banjis || super.onOptionsItemSelected(menuItem);
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.shop_activity_title);
    }

    static {
        // Single instance behind the static createIntent and createIntent$default calls.
        Companion = new Companion(null);
    }

    public static final class Companion
    {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stores the enum name, or null when no type is given, so the activity's lazy provider can
         * map it back. Passing null opens the grid without any dialog.
         */
        public final Intent createIntent(final Context context, final ShopProductType shopProductType) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            final Intent intent = new Intent(context, (Class)ShopGridItemsActivity.class);
            String name;
            if (shopProductType != null) {
                name = shopProductType.name();
            }
            else {
                name = null;
            }
            intent.putExtra("ARG_TYPE_TO_OPEN", name);
            return intent;
        }

        public static Intent createIntent$default(final Companion companion, final Context context, ShopProductType shopProductType, final int n, final Object o) {
            // Bit 0x2 of n marks the type argument as left out. With n = 2 the type becomes null,
            // so the intent carries no type; with n = 0 the given type is kept.
            if ((n & 0x2) != 0x0) {
                shopProductType = null;
            }
            return companion.createIntent(context, shopProductType);
        }
    }
}
