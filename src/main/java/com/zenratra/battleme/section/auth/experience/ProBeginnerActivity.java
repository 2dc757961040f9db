/*
 * Shows the onboarding question that asks whether the user is a pro or a beginner, then moves on
 * to the next onboarding screen with the answer. The constructor sets up lazy lookups of the two
 * option containers and the title. These resolve only on the first getter call, so they must not
 * be read before setContentView runs in onCreate. setupViews wires both containers to
 * onOptionClicked, which compares the clicked view with each container and calls startNext with
 * PRO or BEGINNER. Pressing back records an analytics event and takes the BEGINNER path.
 */
package com.zenratra.battleme.section.auth.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.model.ExperienceType;

import java.util.HashMap;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.OnboardingNavigator;
import unnamed.ResourceHelper;
import unnamed.ServerConfig;

public final class ProBeginnerActivity extends BaseActivity {
   public static final ProBeginnerActivity.Companion Companion = new ProBeginnerActivity.Companion(null);
   public final Lazy beginnerContainer$delegate;
   public final Lazy proContainer$delegate;
   public final Lazy titleView$delegate;
   public HashMap viewCache26;

   public ProBeginnerActivity() {
      // Each lookup runs findViewById once, on its first getValue, and keeps that result for the
      // life of the activity, including a null result.
      this.proContainer$delegate = LazyKt.lazy(new Function0() {
         @Override
         public final View invoke() {
            return ProBeginnerActivity.this.findViewById(R.id.containerPro);
         }
      });
      this.beginnerContainer$delegate = LazyKt.lazy(new Function0() {
         @Override
         public final View invoke() {
            return ProBeginnerActivity.this.findViewById(R.id.containerBeginner);
         }
      });
      this.titleView$delegate = LazyKt.lazy(new Function0() {
         @Override
         public final TextView invoke() {
            return (TextView)ProBeginnerActivity.this.findViewById(2131298229);
         }
      });
   }

   public final View getBeginnerView() {
      return (View)this.beginnerContainer$delegate.getValue();
   }

   public final View getProView() {
      return (View)this.proContainer$delegate.getValue();
   }

   public final TextView getTitleView() {
      return (TextView)this.titleView$delegate.getValue();
   }

   /**
    * A click from any view that is neither container falls through both branches and is ignored.
    */
   public final void onOptionClicked(View view) {
      if (Intrinsics.areEqual(view, this.getProView())) {
         this.startNext(ExperienceType.PRO, true);
      } else if (Intrinsics.areEqual(view, this.getBeginnerView())) {
         this.startNext(ExperienceType.BEGINNER, true);
      }

   }

   public final void setupViews() {
      TextView titleView = this.getTitleView();
      if (titleView != null) {
         titleView.setText(ResourceHelper.getString(R.string.experience_title));
      }

      // The null checks cover a layout that lacks one of the containers; that option then gets no
      // listener and no styling.
      View view = this.getProView();
      if (view != null) {
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
               ProBeginnerActivity activity = ProBeginnerActivity.this;
               activity.onOptionClicked(clicked);
            }
         });
      }

      view = this.getBeginnerView();
      if (view != null) {
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
               ProBeginnerActivity activity = ProBeginnerActivity.this;
               activity.onOptionClicked(clicked);
            }
         });
      }

      view = this.getProView();
      if (view != null) {
         view.setSelected(true);
      }

      view = this.getBeginnerView();
      if (view != null) {
         view.setSelected(true);
      }

      // setClipToOutline exists only from API 21 on, so the version guard keeps older devices from
      // calling it, and there the containers stay unclipped.
      if (Build.VERSION.SDK_INT >= 21) {
         view = this.getProView();
         if (view != null) {
            view.setClipToOutline(true);
         }

         view = this.getBeginnerView();
         if (view != null) {
            view.setClipToOutline(true);
         }
      }

      // The black onboarding background is applied only when the server config flag is on; this
      // view is looked up directly rather than through findViewCached.
      if (ServerConfig.Settings.INSTANCE.isBlackOnboarding()) {
         view = this.findViewById(2131296724);
         if (view != null) {
            view.setBackgroundResource(R.drawable.bg_onboarding_black);
         }
      }

   }

   /**
    * Both the option clicks and the back press arrive here, and all of them end in the same
    * navigator call with this activity and the chosen experience type.
    */
   public final void startNext(ExperienceType type, boolean byUser) {
      OnboardingNavigator.openNextScreen(OnboardingNavigator.INSTANCE, this, null, type, 2, null);
   }

   @Override
   public View findViewCached(int id) {
      // The map is created on first use and maps a view id to the found view. A null lookup is
      // stored too, but get returns null for it, so that id is searched again on the next call.
      if (this.viewCache26 == null) {
         this.viewCache26 = new HashMap();
      }

      View cached = (View)this.viewCache26.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache26.put(id, view);
      }

      return view;
   }

   /**
    * super.onBackPressed is never called, so back does not simply close this screen; navigation is
    * left to startNext.
    */
   @Override
   public void onBackPressed() {
      AnalyticsEvents.INSTANCE.trackBackPressed(AnalyticsEvent.EXPERIENCE_QUESTION);
      // Leaving the question counts as choosing the beginner path
      this.startNext(ExperienceType.BEGINNER, false);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_pro_beginner);
      this.setupViews();
      // savedInstanceState is null only on a fresh start, so the opened event is not sent again
      // after a configuration change or a state restore.
      if (savedInstanceState == null) {
         AnalyticsEvents.INSTANCE.trackExperienceScreenOpened();
      }

   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Builds an explicit intent with no extras; the static getIntent below is a shortcut to it.
       */
      public final Intent createIntent(Context context) {
         return new Intent(context, ProBeginnerActivity.class);
      }
   }

   public static Intent getIntent(Context context) {
      return Companion.createIntent(context);
   }
}
