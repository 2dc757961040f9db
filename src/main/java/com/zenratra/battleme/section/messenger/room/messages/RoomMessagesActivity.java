/*
 * Hosts the messages screen for one room. The Launcher puts a room id, an optional message id and
 * an optional initial message text into the Intent. onCreate sets the window background and
 * obtains a RoomViewModel built from the room id, and createFragment passes the other two extras
 * to RoomMessagesFragment. Two observers tied to this activity's lifecycle react to the view
 * model: one finishes the activity or shows a removal dialog, and the other shows an email
 * verification dialog or a toast for errors.
 */
package com.zenratra.battleme.section.messenger.room.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.dialog.verification.VerifyEmailDialogFragment;
import com.zenratra.battleme.section.messenger.room.details.RoomDetailsFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import unnamed.AndroidUtils;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import unnamed.RoomViewModel;
import unnamed.RoomViewModelBase;
import unnamed.ToastHelper;
import unnamed.InitSection;

public final class RoomMessagesActivity extends BaseSecondLevelActivity {

    public static final RoomMessagesActivity.Launcher launcher = new RoomMessagesActivity.Launcher(null);
    /**
     * Set at the end of setupViewModel; getRoomId throws through the uninitialized-property check
     * if it is called before onCreate has run that method.
     */
    public RoomViewModel viewModel;
    public boolean finishOnRemoval;
    public HashMap findViewCache;

    // Static access point used by RemovedObserver.
    public static final void callShowRemovedDialog(RoomMessagesActivity activity) {
        activity.showRemovedDialog();
    }

    public final String getRoomId() {
        RoomViewModelBase roomViewModelBase = this.viewModel;
        if (roomViewModelBase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return roomViewModelBase.getRoomId();
    }

    public final void setupViewModel() {
        RoomViewModel roomViewModel = (RoomViewModel) obtainViewModel(RoomViewModel.class,
                new RoomViewModel.Factory(getIntent().getStringExtra("ARG_ROOM_ID"), null, 2, null));
        // Both observers are registered with this activity as lifecycle owner, so they receive
        // values only while it is active.
        roomViewModel.getRemovedLiveData().observe(this, new RemovedObserver<>(roomViewModel, this));
        roomViewModel.getErrorLiveData().observe(this, new Observer() {
            public final void onErrorChanged(String str) {
                // Null and empty strings are ignored; the exact code VERIFICATION_NEEDED opens the
                // email verification dialog, and any other text is shown as a toast.
                if (str != null && str.length() > 0) {
                    if (Intrinsics.areEqual(str, "VERIFICATION_NEEDED")) {
                        VerifyEmailDialogFragment.Companion companion = VerifyEmailDialogFragment.Companion;
                        FragmentManager supportFragmentManager = RoomMessagesActivity.this.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                        companion.show(supportFragmentManager, InitSection.CHAT_NEW);
                    } else {
                        ToastHelper.show(str, false);
                    }
                }
            }

            @Override
            public void onChanged(Object obj) {
                onErrorChanged((String) obj);
            }
        });
        Unit unit = Unit.INSTANCE;
        // The field is assigned only after both observers are registered.
        viewModel = roomViewModel;
    }

    public final void showRemovedDialog() {
        // Confirm and cancel both finish the activity, so closing the dialog in either way leaves
        // the screen.
        DialogHelper.showConfirmDialog(this, R.string.warn_messenger_were_deleted_from_group, android.R.string.ok, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean z) {
                finish();
            }

            @Override
            public void onCanceled() {
                finish();
            }
        }, false);
    }

    @Override
    public View findViewCached(int i) {
        // Views are cached by id after their first lookup; a null result is stored, but the next
        // call treats it as a miss and looks the id up again.
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        // Missing message-id or initial-message extras reach the fragment factory as null.
        return RoomMessagesFragment.FACTORY.newInstance(getIntent().getStringExtra("ARG_MESSAGE_ID"), getIntent().getStringExtra("ARG_INIT_MESSAGE"));
    }

    @Override
    public boolean isEnabledFlag() {
        return finishOnRemoval;
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Looks for a RoomDetailsFragment; when one is present and confirmDiscardChanges returns
        // true, the back press stops there.
        BaseFragment findFragment = findFragment(RoomDetailsFragment.class);
        if (!(findFragment instanceof RoomDetailsFragment)) {
            findFragment = null;
        }
        RoomDetailsFragment roomDetailsFragment = (RoomDetailsFragment) findFragment;
        if (roomDetailsFragment == null || !roomDetailsFragment.confirmDiscardChanges()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            // The background is applied only when a window exists; the window configuration and
            // the view model setup follow in that order.
            window.setBackgroundDrawableResource(R.drawable.bg_messenger_default);
        }
        AndroidUtils.configureWindow(this, false);
        setupViewModel();
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        // Replaces the arguments flagged in mask with their default null values.
        public static Intent createIntentDefault(RoomMessagesActivity.Launcher launcher, Context context, String roomId,
                String messageId, String initMessage, int mask, Object marker) {
            // Bit 4 clears messageId and bit 8 clears initMessage; for example, mask 12 launches
            // with only the room id. The marker argument is ignored.
            return launcher.createIntent(context, roomId, (mask & 4) != 0 ? null : messageId, (mask & 8) != 0 ? null : initMessage);
        }

        public final Intent createIntent(Context context, String roomId, String messageId, String initMessage) {
            Intrinsics.checkNotNullParameter(context, "context");
            // roomId must not be null, while the message id and initial message may be null and
            // are stored as such.
            Intrinsics.checkNotNullParameter(roomId, "roomId");
            Intent intent = new Intent(context, RoomMessagesActivity.class);
            intent.putExtra("ARG_ROOM_ID", roomId);
            intent.putExtra("ARG_MESSAGE_ID", messageId);
            intent.putExtra("ARG_INIT_MESSAGE", initMessage);
            return intent;
        }
    }
}
