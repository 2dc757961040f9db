/*
 * Runs the drafts screen: a pager of draft tabs, a menu to record audio, write lyrics or import a
 * phone track, and the upload of a chosen draft. Launch arguments read in onCreate (opponent id,
 * invite id, tournament id, feat flag, hashtag) set the context, and that context decides the
 * tabs, the menu entries, the confirmation text and how an upload is tagged. setupPager picks the
 * end-action listener and the upload controller, and both upload paths report back through that
 * listener or through UploadCallback. Success leads to the hot dialog or a share, and every
 * finished flow ends in onActivityResult with request 10002, which opens the tournament or a
 * profile section. onCreate must run before onCreateView, and onCreateView creates uiHandler
 * before setupPager posts to it.
 */
package com.zenratra.battleme.section.draft;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.DraftsActivity;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;
import com.zenratra.battleme.util.TrackCreationHelper;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.ContentType;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.DraftItemKt;
import com.zenratra.battleme.v2.model.Onboarding;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import io.branch.referral.Branch;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import unnamed.Analytics;
import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.AuthReason;
import unnamed.BeatSource;
import unnamed.BeatsProvider;
import unnamed.BillingProduct;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogListener;
import unnamed.DiscoverySource;
import unnamed.Dialogs;
import unnamed.DraftAction;
import unnamed.DraftsPagerAdapter;
import unnamed.EndActionListener;
import unnamed.ErrorHandler;
import unnamed.FragmentDraftsBinding;
import kotlin.LazyKt;
import unnamed.HotPromoProduct;
import unnamed.Logger;
import unnamed.MediaType;
import unnamed.Navigator;
import unnamed.NewDraftOption;
import kotlin.jvm.functions.Function0;
import unnamed.OnItemSelectedListener;
import unnamed.OnboardingManager;
import unnamed.OpponentChooser;
import unnamed.PermissionHelper;
import unnamed.ProfileNavigator;
import unnamed.PurchaseResult;
import unnamed.RecordingSource;
import unnamed.RecordingType;
import unnamed.ResourceStrings;
import unnamed.SendToHotSection;
import unnamed.ApiResponse;
import unnamed.Session;
import unnamed.ShareHelper;
import unnamed.Toaster;
import unnamed.TournamentUploadController;
import unnamed.TrackSourceType;
import unnamed.UploadBeatInfo;
import unnamed.TrackUploader;
import unnamed.UploadAnalytics;
import unnamed.UploadController;
import unnamed.UploadFlowTracker;
import unnamed.UploadSection;
import unnamed.UserSession;

/**
 * Context ids use -1 for "none", and only values above zero count as set; a null or empty
 * tournamentId means no tournament.
 */
public final class DraftsFragment extends BillingFragment {
   /**
    * Shared factory for argument bundles; onCreate reads the keys it writes.
    */
   public static final DraftsFragment.ArgsFactory ARGS_FACTORY = new DraftsFragment.ArgsFactory((DefaultConstructorMarker)null);
   public TrackCreationHelper shareManager;
   public int opponentId = -1;
   public int inviteId = -1;
   /**
    * Null or empty means no tournament; any other text makes hasTournament true and switches
    * setupPager to the tournament controller.
    */
   public String tournamentId;
   public boolean isFeat;
   /**
    * Decides whether the add menu offers importing an external track; set once in onCreate.
    */
   public boolean isExternalAllowed;
   public FragmentDraftsBinding binding;
   /**
    * Created in onCreateView; createUploadCallback and setupPager post to it without a null check,
    * so it must exist before either runs.
    */
   public Handler uiHandler;
   /**
    * Set by applyDraft before any upload starts, so the callbacks can hand the same draft back to
    * the media page once the upload ends.
    */
   public DraftItem selectedDraft;
   /**
    * Either a plain UploadController or a TournamentUploadController, chosen in setupPager from
    * tournamentId.
    */
   public UploadController presenter;
   public DraftsPagerAdapter pagerAdapter;
   /**
    * The listener picked in setupPager; both the presenter and UploadCallback.onError report
    * through it.
    */
   public EndActionListener endActionCallback;
   /**
    * Feed kept by showHotDialog so that a later hot promo purchase can reopen the dialog for the
    * same track.
    */
   public Feed pendingFeed;
   public HashMap viewCache;

   /**
    * Builds the end-action listener used when there is no tournament, which covers invite replies,
    * open challenges and plain uploads.
    */
   public final EndActionListener createInviteCallback() {
      return new EndActionListener() {
         @Override
         public void onStartAction() {
            DraftsFragment.this.showProgress();
         }

         @Override
         public void onEndAction(boolean success, Bundle resultData) {
            // The result can arrive after the fragment is detached, so nothing touches the UI or
            // the activity unless it is still added.
            if(DraftsFragment.this.isAdded()) {
               DraftsFragment.this.hideProgress();
               if(success) {
                  if(DraftsFragment.this.selectedDraft != null) {
                     DraftsFragment.this.passDraftToMediaPage(DraftsFragment.this.selectedDraft);
                  }

                  Feed feed = resultData != null?(Feed)resultData.getParcelable("EXTRA_FEED"):null;
                  // An open challenge gets a message dialog instead of the hot dialog; confirming
                  // and cancelling both send request 10002 with result -1, so navigation is the
                  // same either way.
                  if(DraftsFragment.this.isOpenChallenge()) {
                     Dialogs.showMessage(DraftsFragment.this.getLifecycleActivity(), DraftsFragment.this.isFeat?R.string.dialog_battle_invite_sent_feat:R.string.dialog_battle_invite_sent, android.R.string.ok, 0, 0, new DialogListener() {
                        @Override
                        public void onPositive(boolean positive) {
                           DraftsFragment.this.onActivityResult(10002, -1, null);
                        }

                        @Override
                        public void onCanceled() {
                           DraftsFragment.this.onActivityResult(10002, -1, null);
                        }
                     }, false);
                  } else if(DraftsFragment.this.hasInvite()) {
                     DraftsFragment.this.showHotDialog(feed);
                  } else {
                     DraftsFragment.this.showHotDialog(feed);
                  }
               } else {
                  // A missing bundle, or one with the cancelled flag set, means the user backed
                  // out, so no error toast is shown.
                  boolean isCancelled = resultData != null && resultData.getBoolean("EXTRA_ACTION_CANCELLED", false);
                  if(!isCancelled) {
                     Logger.debug("onEndAction failure");
                     if(resultData != null) {
                        Toaster.show(resultData.getString("EXTRA_ERROR_MESSAGE"), true);
                     }
                  }
               }
            }

         }
      };
   }

   /**
    * Builds the end-action listener used for tournament uploads; it differs from the invite
    * listener by posting the progress display to uiHandler and by always showing the hot dialog on
    * success.
    */
   public final EndActionListener createUploadCallback() {
      return new EndActionListener() {
         @Override
         public void onStartAction() {
            Handler handler = DraftsFragment.this.uiHandler;
            // Posting to uiHandler, which was created on the main thread in onCreateView, runs
            // showProgress on that thread even when the action starts on another one.
            handler.post(new Runnable() {
               @Override
               public final void run() {
                  DraftsFragment.this.showProgress();
               }
            });
         }

         @Override
         public void onEndAction(boolean success, Bundle resultData) {
            if(DraftsFragment.this.isAdded()) {
               DraftsFragment.this.hideProgress();
               if(success) {
                  if(DraftsFragment.this.selectedDraft != null) {
                     DraftsFragment.this.passDraftToMediaPage(DraftsFragment.this.selectedDraft);
                  }

                  Feed feed = resultData != null?(Feed)resultData.getParcelable("EXTRA_FEED"):null;
                  DraftsFragment.this.showHotDialog(feed);
               } else {
                  boolean isCancelled = resultData != null && resultData.getBoolean("EXTRA_ACTION_CANCELLED", false);
                  if(!isCancelled) {
                     Logger.debug("onEndAction failure");
                     if(resultData != null) {
                        // Uses the single-argument toast, unlike the invite listener, which passes
                        // an extra true flag.
                        Toaster.show(resultData.getString("EXTRA_ERROR_MESSAGE"));
                     }
                  }
               }

            }
         }
      };
   }

   /**
    * Holds one UploadCallback that is created on first use, so the upload parameters stored in it
    * are still there when onSuccess runs.
    */
   public final Lazy uploadCallback$delegate;

   public DraftsFragment() {
      // Lazily creates the upload callback on first access
      final class UploadCallbackFactory extends Lambda<DraftsFragment.UploadCallback> implements Function0<DraftsFragment.UploadCallback> {
         public UploadCallbackFactory() {
            super(0);
         }

         @Override
         public final DraftsFragment.UploadCallback invoke() {
            return new DraftsFragment.UploadCallback();
         }
      }
      uploadCallback$delegate = LazyKt.lazy(new UploadCallbackFactory());
   }

   @Override
   public void _$_clearFindViewByIdCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   /**
    * Fills in default arguments from a bit mask: bits 2, 4 and 8 reset the battle, collab and solo
    * flags to false. For example, mask 6 clears battle and collab and keeps the given solo value
    * before uploadDraft is called.
    */
   public static void applyDraftFromDialog(DraftsFragment fragment, DraftItem draft, boolean uploadBattle, boolean uploadCollab, boolean uploadSolo, int mask, Object unused) {
      if((mask & 2) != 0) {
         uploadBattle = false;
      }

      if((mask & 4) != 0) {
         uploadCollab = false;
      }

      if((mask & 8) != 0) {
         uploadSolo = false;
      }

      fragment.uploadDraft(draft, uploadBattle, uploadCollab, uploadSolo);
   }

   /**
    * Hands the draft to the first DraftsMediaPageFragment found among the child fragments and
    * stops there. If no such page is attached, nothing is updated.
    */
   public final void passDraftToMediaPage(DraftItem draft) {
      if(this.isAdded()) {
         FragmentManager childFragmentManager = this.getChildFragmentManager();
         Iterator<Fragment> iterator = childFragmentManager.getFragments().iterator();

         while(iterator.hasNext()) {
            Fragment fragment = iterator.next();
            if(fragment instanceof DraftsMediaPageFragment) {
               ((DraftsMediaPageFragment)fragment).updateDraft(draft);
               break;
            }
         }
      }

   }

   /**
    * Appends "#hashtag" only when the lowercased description does not already contain it. For
    * example, hashtag "beats" turns "My Beats" into "My Beats #beats", leaves "new #Beats"
    * unchanged, and turns a null description into "#beats". An empty or missing hashtag returns
    * the description as is.
    */
   public final String appendHashtag(String description) {
      String hashtag = this.getHashtag();
      String hashtagText = TextUtils.isEmpty(hashtag)?null:('#' + hashtag);
      if(hashtagText != null) {
         if(description != null) {
            Locale locale = Locale.getDefault();
            String lowerCaseDescription = description.toLowerCase(locale);
            if(!StringsKt.contains(lowerCaseDescription, hashtagText, false)) {
               description = description + " " + hashtagText;
            }
         } else {
            description = hashtagText;
         }
      }

      return description;
   }

   public final String getHashtag() {
      Bundle arguments = this.getArguments();
      return arguments != null?arguments.getString("EXTRA_HASHTAG"):null;
   }

   /**
    * True for any tournament, invite or open challenge. This hides the lyrics tab and lyrics menu
    * entry, changes confirmation texts and defaults external import to off.
    */
   public final boolean hasContext() {
      return this.hasTournament() || this.hasInvite() || this.isOpenChallenge();
   }

   /**
    * Both -1 and 0 mean no invite.
    */
   public final boolean hasInvite() {
      return this.inviteId > 0;
   }

   public final boolean hasTournament() {
      CharSequence tournament = this.tournamentId;
      return tournament != null && tournament.length() > 0;
   }

   /**
    * An opponent without an invite is a challenge the user is sending. For example, opponent 5
    * with invite -1 is true, while opponent 5 with invite 3 is the reply to an invite, which is
    * false.
    */
   public final boolean isOpenChallenge() {
      return this.opponentId > 0 && this.inviteId <= 0;
   }

   @Override
   public void onPermissionResult(String perm, boolean hasPermission) {
      if("android.permission.WRITE_EXTERNAL_STORAGE".equals(perm) && hasPermission) {
         this.showUploadPicker();
      }

   }

   /**
    * Returns the same lazily built instance on every call, so setUploadParams and the later
    * onSuccess work on one object.
    */
   public final UploadCallback getUploadCallback() {
      return (DraftsFragment.UploadCallback)this.uploadCallback$delegate.getValue();
   }

   /**
    * Picks the route in a fixed order: battle, then collab, then solo, and otherwise an upload
    * into the current context. selectedDraft is stored before the isAdded check, so it is set even
    * when nothing else happens.
    */
   public final void applyDraft(DraftItem draft, boolean uploadBattle, boolean uploadCollab, boolean uploadSolo) {
      this.selectedDraft = draft;
      if(this.isAdded()) {
         if(uploadBattle) {
            draft.setDescription(this.appendHashtag(draft.getDescription()));
            this.recordTrackingType(DraftAction.BATTLE);
            this.showOpponentChooser(draft, false);
         } else if(uploadCollab) {
            draft.setDescription(this.appendHashtag(draft.getDescription()));
            this.recordTrackingType(DraftAction.COLLAB);
            this.showOpponentChooser(draft, true);
         } else {
            if(uploadSolo) {
               // A solo upload needs a non-empty media path; without one the method returns
               // silently, with no progress and no message.
               if(!TextUtils.isEmpty(draft.getMediaLocalPath())) {
                  this.showProgress();
                  this.recordTrackingType(DraftAction.SOLO);
                  String mediaLocalPath = draft.getMediaLocalPath();
                  if(mediaLocalPath == null) {
                     mediaLocalPath = "";
                  }

                  String name = draft.getName();
                  String picLocalPath = draft.getPicLocalPath();
                  if(picLocalPath == null) {
                     picLocalPath = "";
                  }

                  // The second-to-last flag is true only for a video draft whose beat id equals
                  // the video beat's id.
                  this.createTrackFromFile(mediaLocalPath, name, picLocalPath, this.appendHashtag(draft.getDescription()), draft.isHeadset(), draft.getBeatId(), false, draft.getMasterclassUid(), draft.getEffectMask(), draft.isVideo(), draft.isVideo() && draft.getBeatId() == BeatsProvider.INSTANCE.getVideoBeat().getId(), draft.getRecordingMetaJson());
               }
            } else {
               // The context route adds the hashtag, marks the presenter as coming from drafts
               // with the feat flag, then sets the ids before uploading.
               draft.setDescription(this.appendHashtag(draft.getDescription()));
               UploadController presenter = this.presenter;
               if(presenter != null) {
                  presenter.setFromDrafts(true);
               }

               presenter = this.presenter;
               if(presenter != null) {
                  presenter.setFeat(this.isFeat);
               }

               Logger.info("onUse opponentId = " + this.opponentId);
               Logger.debug("contest = " + this.tournamentId + " inviteId = " + this.inviteId);
               // Id mapping: opponent and invite both set means ACCEPT and both ids are sent;
               // opponent only means BATTLE or COLLAB by isFeat with invite -1; a tournament means
               // TOURNAMENT with invite -1 and the stored opponent id; otherwise N_A with both set
               // to -1.
               if(this.opponentId > 0) {
                  if(this.inviteId > 0) {
                     this.recordTrackingType(DraftAction.ACCEPT);
                     presenter = this.presenter;
                     if(presenter != null) {
                        presenter.setInviteId(this.inviteId);
                     }

                     presenter = this.presenter;
                     if(presenter != null) {
                        presenter.setOpponentId(this.opponentId);
                     }
                  } else {
                     this.recordTrackingType(this.isFeat?DraftAction.COLLAB:DraftAction.BATTLE);
                     presenter = this.presenter;
                     if(presenter != null) {
                        presenter.setInviteId(-1);
                     }

                     presenter = this.presenter;
                     if(presenter != null) {
                        presenter.setOpponentId(this.opponentId);
                     }
                  }
               } else {
                  CharSequence tournament = this.tournamentId;
                  if(tournament != null && tournament.length() > 0) {
                     this.recordTrackingType(DraftAction.TOURNAMENT);
                     presenter = this.presenter;
                     if(presenter != null) {
                        presenter.setInviteId(-1);
                     }

                     presenter = this.presenter;
                     if(presenter != null) {
                        presenter.setOpponentId(this.opponentId);
                     }
                  } else {
                     this.recordTrackingType(DraftAction.N_A);
                     presenter = this.presenter;
                     if(presenter != null) {
                        presenter.setInviteId(-1);
                     }

                     presenter = this.presenter;
                     if(presenter != null) {
                        presenter.setOpponentId(-1);
                     }
                  }
               }

               // Progress is shown before the upload starts; the end-action listener hides it.
               this.showProgress();
               presenter = this.presenter;
               if(presenter != null) {
                  presenter.upload(draft, RecordingType.RECORDED, RecordingSource.DRAFT, draft.getEffectMask(), null, draft.getRecordingMetaJson());
               }
            }
         }

      }
   }

   /**
    * Uploads a local file only when the path is non-empty and the file exists; otherwise it logs
    * and shows an update error toast. The upload parameters go onto UploadCallback before the
    * upload starts, so its onSuccess analytics can read them. The content type is TOURNAMENT when
    * a tournament id is set and TRACK_SOLO otherwise.
    */
   public final void createTrackFromFile(String localPath, String localImagePath, String name, String audioDescription, boolean isHeadSet, int beatId, boolean isFromLibrary, String imagePath, Integer cameFromStudio, boolean autoAdjustVocals, boolean isVideo, String isOwnBeat) {
      if(this.isAdded()) {
         File file = new File(localPath);
         if(!TextUtils.isEmpty(localPath) && file.exists()) {
            this.showProgress();
            this.getUploadCallback().setUploadParams(beatId, isHeadSet, !TextUtils.isEmpty(localImagePath), !TextUtils.isEmpty(audioDescription), !TextUtils.isEmpty(name), cameFromStudio, null, isFromLibrary);
            CharSequence tournament = this.tournamentId;
            ContentType contentType = tournament != null && tournament.length() > 0?ContentType.TOURNAMENT:ContentType.TRACK_SOLO;
            // Passes both the shared UploadCallback and the current end-action listener to the
            // uploader.
            TrackUploader.upload(this, contentType, localPath, localImagePath, name, audioDescription, isHeadSet, beatId, autoAdjustVocals, cameFromStudio, this.getUploadCallback(), this.endActionCallback, R.string.dialog_upload_for_free_tomorrow, isOwnBeat, null, imagePath, isVideo);
         } else {
            Logger.error("track creation error");
            Toaster.show(R.string.error_update_track);
         }

      }
   }

   /**
    * Entry point for using a draft. A logged-out user is sent to auth and nothing is uploaded.
    * Otherwise a confirmation is asked for solo uploads and for any context, and the user must
    * confirm before applyDraft runs; cancelling does nothing.
    */
   public final void uploadDraft(final DraftItem draft, final boolean uploadBattle, final boolean uploadCollab, final boolean uploadSolo) {
      if(!UserSession.INSTANCE.isLoggedIn()) {
         Navigator.openAuth$default(Navigator.INSTANCE, this.getContext(), false, false, AuthReason.UPLOAD_ANY_TRACK, 6, null);
      } else {
         String confirmationText = null;
         if(uploadSolo) {
            // The solo warning wins over the context warning when both would apply.
            confirmationText = ResourceStrings.getString(R.string.warn_draft_upload_as_solo);
         } else if(this.hasContext()) {
            // Fills the template with the tournament, feat or battle wording, checked in that
            // order. For example, a tournament context with isFeat true still uses the tournament
            // wording.
            confirmationText = ResourceStrings.format(R.string.warn_draft_use_in_template, new Object[]{ResourceStrings.getString(this.hasTournament()?R.string.tournament_prepositional:(this.isFeat?R.string.feat_prepositional:R.string.battle_prepositional))});
         }

         if(this.isAdded()) {
            if(confirmationText != null) {
               Dialogs.showConfirm(this.getLifecycleActivity(), confirmationText, R.string.upload, 0, R.string.cancel, new DialogListener() {
                  @Override
                  public void onPositive(boolean positive) {
                     DraftsFragment.this.applyDraft(draft, uploadBattle, uploadCollab, uploadSolo);
                  }
               });
            } else {
               // Battle or collab outside any context needs no confirmation and goes straight to
               // applyDraft.
               this.applyDraft(draft, uploadBattle, uploadCollab, uploadSolo);
            }
         }
      }

   }

   @Override
   public void onPurchaseFailed(BillingProduct product, boolean isSale, PurchaseResult purchaseResult) {
      super.onPurchaseFailed(product, isSale, purchaseResult);
      this.onActivityResult(10002, 0, null);
   }

   @Override
   public void onPurchaseSuccess(BillingProduct product, Purchase purchase) {
      super.onPurchaseSuccess(product, purchase);
      if(product instanceof HotPromoProduct) {
         Feed feed = this.pendingFeed;
         if(feed != null) {
            this.showHotDialog(feed);
            return;
         }
      }

      this.onActivityResult(10002, 0, null);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Logger.debug("share onActivityResult requestCode = %d, resultCode = %d", requestCode, resultCode);
      super.onActivityResult(requestCode, resultCode, data);
      TrackCreationHelper manager = this.shareManager;
      if(manager != null) {
         manager.onActivityResult(requestCode, resultCode, data);
      }

      // Request 10002 ends an upload flow. The target is chosen in this order: tournament, then
      // invite, then open challenge, then promo tracks. For example, with both a tournament id and
      // an invite set, the tournament opens.
      if(requestCode == 10002) {
         UploadFlowTracker.INSTANCE.onUploadFinished(this.hasTournament(), this.hasInvite(), this.isOpenChallenge());
         if(this.hasTournament()) {
            Navigator.openTournament$default(Navigator.INSTANCE, this.getLifecycleActivity(), this.tournamentId, null, 4, null);
         } else if(this.hasInvite()) {
            // An accepted invite opens promo tracks for a feat and battles otherwise.
            ProfileNavigator.openSection(this.getLifecycleActivity(), this.isFeat?ProfileSection.PROMO_TRACKS:ProfileSection.BATTLES);
         } else if(this.isOpenChallenge()) {
            ProfileNavigator.openSection(this.getLifecycleActivity(), ProfileSection.INVITES);
         } else {
            ProfileNavigator.openSection(this.getLifecycleActivity(), ProfileSection.PROMO_TRACKS);
         }
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         this.opponentId = arguments.getInt("EXTRA_OPPONENT_ID", -1);
         this.inviteId = arguments.getInt("EXTRA_INVITE_ID", -1);
         this.tournamentId = arguments.getString("EXTRA_TOURNAMENT_ID");
         this.isFeat = arguments.getBoolean("EXTRA_FEAT", false);
         boolean externalAllowed;
         // When the key is absent, external import is allowed only outside a context. For example,
         // opponent 7 with no key gives false. This depends on the ids above already being read.
         if(arguments.containsKey("EXTRA_TOURNAMENT_EXTERNAL_ALLOWED")) {
            externalAllowed = arguments.getBoolean("EXTRA_TOURNAMENT_EXTERNAL_ALLOWED", false);
         } else {
            externalAllowed = !this.hasContext();
         }

         this.isExternalAllowed = externalAllowed;
      }

      // A fresh share manager is created on each onCreate, with no check for an existing one.
      this.shareManager = new TrackCreationHelper(this, null);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.actions_drafts_fragment, menu);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      this.binding = FragmentDraftsBinding.inflate(inflater, container, false);
      if(this.shareManager == null) {
         this.shareManager = new TrackCreationHelper(this, null);
      }

      this.uiHandler = new Handler();
      this.setupPager();
      FragmentDraftsBinding currentBinding = this.binding;
      return currentBinding != null?currentBinding.getRoot():null;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      TrackCreationHelper manager = this.shareManager;
      if(manager != null) {
         manager.release();
      }

      // The share manager is released with the view and rebuilt when a new view is created.
      // Until then, the share, record and pick actions do nothing.
      this.shareManager = null;
      this._$_clearFindViewByIdCache();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Only the add-draft action is handled here; every other item goes to the superclass.
      if(item.getItemId() != R.id.action_add_draft) {
         return super.onOptionsItemSelected(item);
      } else {
         this.showAddDraftMenu();
         return true;
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // Stops the active-time timer that onResume started under the same key.
      Analytics.INSTANCE.trackActiveTime("time.active.drafts.list", false);
   }

   @Override
   public void onResume() {
      super.onResume();
      Analytics.INSTANCE.trackActiveTime("time.active.drafts.list", true);
   }

   /**
    * Records the kind of upload in analytics before it starts.
    */
   public final void recordTrackingType(DraftAction type) {
      Analytics.INSTANCE.trackUploadType(true, type);
   }

   /**
    * In a context only the media tab is shown, otherwise media and lyrics. The adapter is also
    * told about context mode, and the pager is reset to its first page.
    */
   public final void setupPager() {
      boolean isContestContext = this.hasContext();
      DraftsTab[] tabs = isContestContext?new DraftsTab[]{DraftsTab.MEDIA}:new DraftsTab[]{DraftsTab.MEDIA, DraftsTab.LYRICS};
      FragmentManager childFragmentManager = this.getChildFragmentManager();
      this.pagerAdapter = new DraftsPagerAdapter(childFragmentManager, tabs);
      DraftsPagerAdapter pagerAdapter = this.pagerAdapter;
      if(pagerAdapter != null) {
         pagerAdapter.setContextMode(this.hasContext());
      }

      FragmentDraftsBinding currentBinding = this.binding;
      ViewPager viewPager;
      if(currentBinding != null) {
         viewPager = currentBinding.viewPager;
         if(viewPager != null) {
            viewPager.setAdapter(this.pagerAdapter);
         }
      }

      currentBinding = this.binding;
      if(currentBinding != null) {
         TabLayout tabLayout = currentBinding.tabLayout;
         if(tabLayout != null) {
            // Links the tabs to the same pager that just received the adapter.
            tabLayout.setupWithViewPager(currentBinding != null?currentBinding.viewPager:null);
         }
      }

      CharSequence tournament = this.tournamentId;
      boolean noTournament;
      if(tournament != null && tournament.length() != 0) {
         noTournament = false;
      } else {
         noTournament = true;
      }

      // Without a tournament the invite listener is used, which covers invites, open challenges
      // and plain uploads; with a tournament the upload listener is used.
      if(noTournament) {
         this.endActionCallback = this.createInviteCallback();
      } else {
         this.endActionCallback = this.createUploadCallback();
      }

      tournament = this.tournamentId;
      boolean noTournamentForPresenter;
      if(tournament != null && tournament.length() != 0) {
         noTournamentForPresenter = false;
      } else {
         noTournamentForPresenter = true;
      }

      if(noTournamentForPresenter) {
         this.presenter = new UploadController(this);
      } else {
         this.presenter = new TournamentUploadController(this, this.tournamentId, false);
      }

      UploadController presenter = this.presenter;
      if(presenter != null) {
         // Wires the presenter to the same listener that UploadCallback.onError uses, so every
         // outcome arrives in one place.
         presenter.setEndActionListener(this.endActionCallback);
      }

      Handler uiHandler = this.uiHandler;
      // Posted so the reset runs after the current message, when the adapter is already attached.
      uiHandler.post(new Runnable() {
         @Override
         public final void run() {
            FragmentDraftsBinding binding = DraftsFragment.this.binding;
            ViewPager viewPager;
            if(binding != null) {
               viewPager = binding.viewPager;
               if(viewPager != null) {
                  viewPager.setCurrentItem(0);
               }
            }

         }
      });
   }

   /**
    * Builds the add menu: audio always, lyrics only outside a context, and an external upload
    * entry when allowed, labelled for phone tracks or custom tracks depending on context. If only
    * audio remains, recording starts with no dialog. For example, a context with external import
    * off starts recording right away.
    */
   public final void showAddDraftMenu() {
      ArrayList<String> items = new ArrayList<>();
      items.add(ResourceStrings.getString(R.string.draft_new_audio));
      if(!this.hasContext()) {
         items.add(ResourceStrings.getString(R.string.draft_new_lyrics));
      }

      if(this.isExternalAllowed) {
         items.add(ResourceStrings.getString(!this.hasContext()?R.string.upload_phone_track:R.string.draft_upload_custom_track));
      }

      if(items.size() == 1) {
         this.startNewAudioRecording();
      } else {
         int size = items.size();
         String[] actions = new String[size];
         for(int i = 0; i < size; i++) {
            actions[i] = items.get(i);
         }

         // Writes the labels into the array by index in list order; the array ends up in the same
         // order as the list.
         Iterator<String> iterator = items.iterator();
         int index = 0;
         while(iterator.hasNext()) {
            String item = iterator.next();
            int nextIndex = index + 1;
            if(index < 0) {
               CollectionsKt.throwIndexOverflow();
            }

            actions[index] = item;
            index = nextIndex;
         }

         Dialogs.showList(this.getLifecycleActivity(), 0, actions, new OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int index, String value) {
               // The choice is matched by label text, so any label other than the audio and lyrics
               // ones is treated as an upload; the labels must stay distinct.
               if(TextUtils.equals(value, ResourceStrings.getString(R.string.draft_new_audio))) {
                  Analytics.INSTANCE.trackNewDraftOption(NewDraftOption.NEW_AUDIO);
                  DraftsFragment.this.startNewAudioRecording();
               } else if(TextUtils.equals(value, ResourceStrings.getString(R.string.draft_new_lyrics))) {
                  Analytics.INSTANCE.trackNewDraftOption(NewDraftOption.NEW_LYRICS);
                  FragmentActivity lifecycleActivity = DraftsFragment.this.getLifecycleActivity();
                  EditLyricsDraftActivity.Companion companion = EditLyricsDraftActivity.Companion;
                  FragmentActivity activity = DraftsFragment.this.getLifecycleActivity();
                  // Without an activity the lyrics editor is not opened.
                  if(activity == null) {
                     return;
                  }

                  BattleMeIntent.start(lifecycleActivity, companion.createIntent(activity, null));
               } else {
                  Analytics.INSTANCE.trackNewDraftOption(NewDraftOption.UPLOAD_FROM_PHONE);
                  DraftsFragment.this.requestUploadTrack();
               }

            }
         });
      }

   }

   /**
    * Logged-out users go to auth. When the storage check does not pass right away, the picker
    * opens later from onPermissionResult once permission is granted.
    */
   public final void requestUploadTrack() {
      if(!UserSession.INSTANCE.isLoggedIn()) {
         Navigator.openAuth$default(Navigator.INSTANCE, this.getContext(), false, false, AuthReason.UPLOAD_ANY_TRACK, 6, null);
      } else {
         Analytics.INSTANCE.trackUploadSection(UploadSection.DRAFTS);
         if(PermissionHelper.checkStoragePermission$default(PermissionHelper.INSTANCE, null, this, 1, null)) {
            this.showUploadPicker();
         }
      }

   }

   /**
    * The hot dialog opens only for a non-null feed when the user has more than one track or has
    * completed the record-track onboarding task. Otherwise a success toast is shown and the feed
    * is shared with request 10002, or the flow finishes at once when there is no feed.
    */
   public final void showHotDialog(Feed feed) {
      if(this.isAdded()) {
         OnboardingManager onboarding = OnboardingManager.INSTANCE;
         int progress = onboarding.getUserId();
         if(feed != null && (UserSession.INSTANCE.getTrackCount() > 1 || onboarding.isTaskCompleted(Onboarding.Task.RECORD_TRACK, progress))) {
            this.pendingFeed = feed;
            SendToHotDialogFragment.Companion companion = SendToHotDialogFragment.Companion;
            FragmentManager childFragmentManager = this.getChildFragmentManager();
            // Section: an invite gives ACCEPT_COLLAB or ACCEPT_BATTLE by isFeat, a tournament
            // gives AFTER_TOURNAMENT_UPLOAD, no context gives AFTER_DRAFTS_SOLO_UPLOAD, and an
            // open challenge gives UNKNOWN. Closing the dialog finishes the flow with result -1.
            SendToHotDialogFragment.Companion.show$default(companion, childFragmentManager, feed, this.hasInvite()?(this.isFeat?SendToHotSection.ACCEPT_COLLAB:SendToHotSection.ACCEPT_BATTLE):(this.hasTournament()?SendToHotSection.AFTER_TOURNAMENT_UPLOAD:(!this.hasContext()?SendToHotSection.AFTER_DRAFTS_SOLO_UPLOAD:SendToHotSection.UNKNOWN)), true, null, false, new SendToHotDialogFragment.OnDoneListener() {
               @Override
               public void onDone(boolean liked, boolean commentsAdded, boolean published) {
                  super.onDone(liked, commentsAdded, published);
                  DraftsFragment.this.onActivityResult(10002, -1, null);
               }
            }, 48, null);
         } else {
            Toaster.show(R.string.success_update_track);
            if(feed != null) {
               // The share result comes back through onActivityResult with request 10002, which
               // ends the flow.
               ShareHelper.shareFeed$default(ShareHelper.INSTANCE, this, feed, true, true, 10002, this.hasTournament(), false, null, 192, null);
            } else {
               this.onActivityResult(10002, -1, null);
            }
         }
      }

   }

   /**
    * Opens the opponent picker for a recorded draft; the collab flag picks between battle and
    * collab mode.
    */
   public final void showOpponentChooser(DraftItem draft, boolean isCollab) {
      Logger.info("chooseOpponent");
      OpponentChooser.open(this.getLifecycleActivity(), draft.getMediaLocalPath(), draft.getName(), 0, isCollab, false, RecordingType.RECORDED, RecordingSource.DRAFT, draft, null, null);
   }

   /**
    * Does nothing when the share manager has been released with the view.
    */
   public final void showUploadPicker() {
      TrackCreationHelper manager = this.shareManager;
      if(manager != null) {
         TrackCreationHelper.pickTrack$default(manager, false, 0, 3, null);
      }

   }

   /**
    * A new recording item is started in Session even when the fragment is not added. The recording
    * gets the current context ids, feat flag and hashtag, so it can continue in the same context.
    */
   public final void startNewAudioRecording() {
      Session.newRecordingItem();
      if(this.isAdded()) {
         TrackCreationHelper manager = this.shareManager;
         if(manager != null) {
            manager.startAudioRecording(DiscoverySource.DRAFTS_NEW_AUDIO, this.opponentId, this.inviteId, this.tournamentId, this.isFeat, this.getHashtag());
         }
      }

   }

   public static final class ArgsFactory {
      public ArgsFactory() {
      }

      public ArgsFactory(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * The external-import key is written only when a value is given; leaving it out lets
       * onCreate fall back to allowing import only outside a context.
       */
      public final Bundle newArguments(int opponentId, int inviteId, String tournamentId, Boolean isExternalAllowed, boolean isFeatTrack, String hashtag) {
         Bundle arguments = new Bundle();
         arguments.putInt("EXTRA_OPPONENT_ID", opponentId);
         arguments.putInt("EXTRA_INVITE_ID", inviteId);
         arguments.putString("EXTRA_TOURNAMENT_ID", tournamentId);
         if(isExternalAllowed != null) {
            arguments.putBoolean("EXTRA_TOURNAMENT_EXTERNAL_ALLOWED", isExternalAllowed.booleanValue());
         }

         arguments.putBoolean("EXTRA_FEAT", isFeatTrack);
         arguments.putString("EXTRA_HASHTAG", hashtag);
         return arguments;
      }

      public final Bundle cameFromStudioArguments(boolean cameFromStudio) {
         Bundle arguments = new Bundle();
         arguments.putBoolean("ARG_CAME_FROM_STUDIO", cameFromStudio);
         return arguments;
      }

      /**
       * The new fragment gets its own copy of the bundle, so later changes to args do not reach
       * it.
       */
      public final BaseFragment createAllDraftsFragment(Bundle args) {
         AllDraftsFragment fragment = new AllDraftsFragment();
         fragment.setArguments(DraftsFragment.ARGS_FACTORY.copyArguments(args));
         return fragment;
      }

      /**
       * A null bundle becomes an empty one; otherwise the Bundle copy constructor makes a shallow
       * copy of the mappings.
       */
      public final Bundle copyArguments(Bundle args) {
         Bundle copy;
         if(args == null) {
            copy = new Bundle();
         } else {
            copy = new Bundle(args);
         }

         return copy;
      }
   }

   /**
    * Receives the API result of a file upload. Its fields are set by setUploadParams before each
    * upload and read only for analytics in onSuccess.
    */
   public final class UploadCallback extends ApiCallback<Track> {
      public boolean fromLibrary;
      public int trackIndex;
      public boolean isBattle;
      public boolean isFeatTrack;
      public boolean isSoloTrack;
      public boolean isCollab;
      public Integer contestId;
      public Boolean isPublic;

      @Override
      public void onComplete(boolean success) {
         super.onComplete(success);
         DraftsFragment.this.hideProgress();
      }

      @Override
      public void onError(ErrorResponse error, Throwable throwable) {
         if(DraftsFragment.this.isAdded()) {
            ErrorHandler.handle(error, R.string.error_update_track);
            Logger.logError(throwable);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_ERROR_MESSAGE", DraftsFragment.this.getString(R.string.error_update_track));
            EndActionListener callback = DraftsFragment.this.endActionCallback;
            if(callback != null) {
               callback.onEndAction(false, bundle);
            }

            Logger.logError(throwable, "track upload error");
         }
      }

      @Override
      public void onSuccess(Track response, ApiResponse<Track> serverResponse) {
         if(DraftsFragment.this.selectedDraft != null) {
            DraftsFragment.this.passDraftToMediaPage(DraftsFragment.this.selectedDraft);
         }

         if(DraftsFragment.this.isAdded()) {
            CharSequence tournament = DraftsFragment.this.tournamentId;
            boolean isTournament = false;
            if(tournament != null && tournament.length() > 0) {
               isTournament = true;
            }

            if(isTournament) {
               UploadController presenter = DraftsFragment.this.presenter;
               if(presenter != null) {
                  presenter.onTrackUploaded(response);
               }
            } else {
               FragmentActivity hostActivity = DraftsFragment.this.getLifecycleActivity();
               if(!(hostActivity instanceof DraftsActivity)) {
                  hostActivity = null;
               }

               DraftsActivity draftsActivity = (DraftsActivity)hostActivity;
               if(draftsActivity != null) {
                  draftsActivity.setResult(-1);
               }

               Bundle resultData = new Bundle();
               resultData.putString("EXTRA_SUCCESS_MESSAGE", DraftsFragment.this.getString(R.string.success_update_track));
               resultData.putParcelable("EXTRA_FEED", response);
               EndActionListener callback = DraftsFragment.this.endActionCallback;
               if(callback != null) {
                  callback.onEndAction(true, resultData);
               }
            }

            // Easy-mix is read from the selected draft and taken as false when no draft is
            // selected.
            DraftItem draft = DraftsFragment.this.selectedDraft;
            boolean isEasyMix;
            if(draft != null) {
               isEasyMix = draft.isEasyMix();
            } else {
               isEasyMix = false;
            }

            draft = DraftsFragment.this.selectedDraft;
            AnalyticsEvents.logUpload$default(AnalyticsEvents.INSTANCE, MediaType.AUDIO, this.fromLibrary?BeatSource.LIBRARY:BeatSource.DRAFTS, new UploadBeatInfo(Integer.valueOf(this.trackIndex), this.fromLibrary, isEasyMix, draft != null?draft.getMasterclassUid():null), null, 8, null);
            tournament = DraftsFragment.this.tournamentId;
            // isTournament can only become true here; when a tournament id is set it was already
            // true from the check above.
            if(tournament != null && tournament.length() > 0) {
               isTournament = true;
            }

            // Library uploads send null for the per-track fields and mark the track as not
            // recorded, while draft uploads send the values stored by setUploadParams.
            UploadAnalytics.trackUpload$default(UploadAnalytics.INSTANCE, false, isTournament?TrackSourceType.TOURNAMENT:TrackSourceType.SOLO, !this.fromLibrary, this.fromLibrary?null:Integer.valueOf(this.trackIndex), this.fromLibrary?null:Boolean.valueOf(this.isFeatTrack), this.fromLibrary?null:Boolean.valueOf(this.isSoloTrack), this.fromLibrary?null:Boolean.valueOf(this.isCollab), this.fromLibrary?null:Boolean.valueOf(this.isBattle), this.contestId, this.fromLibrary?null:this.isPublic, null, null, null, null, null, 31744, null);
         }
      }

      /**
       * Stores every value the analytics need and returns this callback, so the result can be
       * passed straight to the uploader.
       */
      public final ApiCallback<Track> setUploadParams(int trackIndex, boolean isBattle, boolean isFeatTrack, boolean isSoloTrack, boolean isCollab, Integer contestId, Boolean isPublic, boolean fromLibrary) {
         this.trackIndex = trackIndex;
         this.isBattle = isBattle;
         this.isFeatTrack = isFeatTrack;
         this.isSoloTrack = isSoloTrack;
         this.isCollab = isCollab;
         this.contestId = contestId;
         this.isPublic = isPublic;
         this.fromLibrary = fromLibrary;
         return this;
      }
   }
}
