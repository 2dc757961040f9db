/*
 * Hosts the crew screen as a second-level activity whose only fragment is a CrewFragment. Callers
 * build the launch intent through Companion.createIntent. It packs the crew uid and an optional
 * section into fragment arguments on the intent. createFragment later reads those arguments back
 * with getFragmentArgs and hands them to CrewFragment.newInstance. The static createIntent
 * shortcut always passes no section.
 */
package com.zenratra.battleme.section.crew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.crew.CrewSection;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CrewActivity extends BaseSecondLevelActivity {
   public static final CrewActivity.Companion Companion = new CrewActivity.Companion((DefaultConstructorMarker)null);
   /**
    * Built on the first lookup rather than at construction; maps view ids to the views found in
    * this activity.
    */
   public HashMap viewCache;

   @Override
   public View findViewCached(int id) {
      // On a cache miss the method calls findViewById and stores the result. A null result is
      // stored too, and because a stored null fails the check below, the next call searches again.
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
      CrewFragment.Companion companion = CrewFragment.companion;
      Bundle args = this.getFragmentArgs();
      return companion.newInstance(args);
   }

   @Override
   public String getToolbarTitle() {
      // An empty string gives this screen a toolbar without a title.
      return "";
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      // Default-argument bridge: bit 4 of the mask means no section was given
      public static Intent createIntent$default(CrewActivity.Companion companion, Context context, String crewUid, CrewSection section, int mask, Object marker) {
         return companion.createIntent(context, crewUid, (mask & 4) != 0 ? null : section);
      }

      /**
       * context and crewUid must be non-null or the checks throw; section may be null and goes
       * into the fragment arguments as given.
       */
      public final Intent createIntent(Context context, String crewUid, CrewSection section) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(crewUid, "crewUid");
         Intent intent = new Intent(context, CrewActivity.class);
         BaseSecondLevelActivity.Companion.putFragmentArgs(intent, CrewFragment.companion.createArguments(crewUid, section));
         return intent;
      }
   }

   /** For Kotlin callers (the discovery search), which cannot reach the members of Companion through the field of that name. */
   public static final Intent createIntent(Context context, String crewUid) {
      // Equivalent to passing null as the section, the same as the default-argument bridge with
      // bit 4 set.
      return Companion.createIntent(context, crewUid, null);
   }
}
