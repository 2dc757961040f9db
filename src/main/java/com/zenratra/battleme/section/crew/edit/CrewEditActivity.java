/*
 * Hosts the crew edit form as a second-level activity around a CrewEditFragment. The launch intent
 * stores the crew uid as fragment arguments, and createFragment passes them to the fragment. On
 * back press the activity asks the fragment whether the form has unsaved changes. If it does, a
 * confirm dialog appears and the activity finishes only when the user confirms; otherwise normal
 * back handling runs. The toolbar title comes from the crew string resource.
 */
package com.zenratra.battleme.section.crew.edit;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class CrewEditActivity extends BaseSecondLevelActivity {
   public static final CrewEditActivity.Companion Companion = new CrewEditActivity.Companion((DefaultConstructorMarker)null);
   /**
    * Id-to-view cache, built on first use by findViewCached.
    */
   public HashMap viewCache;

   @Override
   public View findViewCached(int id) {
      // A miss falls back to findViewById and caches the result. A cached null is looked up again
      // on the next call.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public BaseFragment createFragment() {
      return CrewEditFragment.Companion.newInstance(this.getFragmentArgs());
   }

   @Override
   public void onBackPressed() {
      BaseFragment found = this.findFragment(CrewEditFragment.class);
      // If findFragment returns null or a fragment of another type, no dialog is shown and the
      // default back handling runs.
      CrewEditFragment fragment = found instanceof CrewEditFragment ? (CrewEditFragment)found : null;
      if (fragment != null && fragment.hasUnsavedChanges()) {
         // The callback finishes the activity only when the discard action is confirmed.
         DialogHelper.showConfirmDialog(this, ResourceHelper.getString(R.string.dialog_unsaved_changes), ResourceHelper.getString(R.string.dialog_profile_edit_body), R.string.action_discard_changed, 0, R.string.cancel, new ConfirmCallback() {
            @Override
            public void onDialogResult(boolean confirmed) {
               if (confirmed) {
                  CrewEditActivity.this.finish();
               }
            }
         });
      } else {
         super.onBackPressed();
      }
   }

   @Override
   public String getToolbarTitle() {
      return ResourceHelper.getString(R.string.crew);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Only context is null-checked. A null crewUid is stored under the fragment's argument key
       * as given.
       */
      public final Intent createIntent(Context context, String crewUid) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intent intent = new Intent(context, CrewEditActivity.class);
         BaseSecondLevelActivity.Companion.putFragmentArgs(intent, CrewEditFragment.Companion.createArguments(crewUid));
         return intent;
      }
   }
}
