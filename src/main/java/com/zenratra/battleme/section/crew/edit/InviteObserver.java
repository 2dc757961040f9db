/*
 * Watches the view model's invite state. When the state turns true and the view model has a crew
 * uid, it opens sharing through ShareHelper, passing the fragment's activity and that uid.
 */
package com.zenratra.battleme.section.crew.edit;

import androidx.lifecycle.Observer;

import unnamed.CrewEditViewModel;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ShareHelper;

public final class InviteObserver<T> implements Observer {
   public final CrewEditViewModel $viewModel;
   public final CrewEditFragment fragment;

   public InviteObserver(CrewEditViewModel viewModel, CrewEditFragment fragment) {
      this.$viewModel = viewModel;
      this.fragment = fragment;
   }

   public final void handleInviteState(Boolean invite) {
      String crewUid = this.$viewModel.crewUid();
      // Null or false states do nothing, as does any state while the uid is null.
      if (crewUid != null && Intrinsics.areEqual(invite, Boolean.TRUE)) {
         ShareHelper.INSTANCE.shareFile(this.fragment.getLifecycleActivity(), crewUid);
      }

   }

   @Override
   public void onChanged(Object value) {
      this.handleInviteState((Boolean)value);
   }
}
