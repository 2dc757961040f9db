/*
 * Watches the view model's save result and sets RESULT_OK on the hosting activity when a save
 * reports true while the view model has a crew uid. The fragment is held only so its activity can
 * be fetched when the result arrives.
 */
package com.zenratra.battleme.section.crew.edit;

import android.app.Activity;

import androidx.lifecycle.Observer;

import unnamed.CrewEditViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class FinishOnSaveObserver<T> implements Observer {
   public final CrewEditViewModel $viewModel;
   public final CrewEditFragment fragment;

   public FinishOnSaveObserver(CrewEditViewModel viewModel, CrewEditFragment fragment) {
      this.$viewModel = viewModel;
      this.fragment = fragment;
   }

   public final void handleSaveResult(Boolean saved) {
      // Null or false results are ignored, as is any result while crewUid() is null; a missing
      // activity is skipped as well.
      if (this.$viewModel.crewUid() != null && Intrinsics.areEqual(saved, Boolean.TRUE)) {
         Activity activity = this.fragment.getLifecycleActivity();
         if (activity != null) {
            activity.setResult(-1);
         }
      }

   }

   @Override
   public void onChanged(Object value) {
      this.handleSaveResult((Boolean)value);
   }
}
