/*
 * Turns taps on a comment into navigation or into a list dialog whose entries are built from the
 * comment's flags and the signed-in user. Every edit, delete, pin and spam request goes to the
 * CommentsViewModel scoped to the fragment's activity, so the comments screen sharing that
 * activity sees the result. The fragment must be attached when a chosen action runs, since the
 * model lookup uses requireActivity.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.comment.Comment;
import com.zenratra.battleme.v2.ui.activity.section.VotersActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What can be done with a comment of the comments screen {@code fragment}: open its author's
 * profile, the list of those who liked it, and its actions (copy, edit, delete, pin, report as
 * spam), which go to the screen's {@link CommentsViewModel} (the one of its activity).
 */
public class CommentActionsHelper {
    private final Fragment fragment;

    public CommentActionsHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Makes the timecodes (1:23) of a comment's text tappable; a tap gives {@code onClick} the time in ms. */
    public static FeedHelper.TimecodesHandler createTimecodeHandler(String parentUid, Function1<? super Long, Unit> onClick) {
        // onClick::invoke passes each tapped time on to the Kotlin function.
        return FeedHelper.createTimecodesHandler(parentUid, onClick::invoke);
    }

    private CommentsViewModel viewModel() {
        // Looked up on each call; the provider returns the activity's existing instance, so no
        // model is held here.
        return new ViewModelProvider(fragment.requireActivity()).get(CommentsViewModel.class);
    }

    public void openUserProfile(Comment item) {
        ProfileNavigator.openProfile(fragment.getActivity(), item.getUser().getUserId(), item.getUser());
    }

    public void openLikesList(Comment item) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, so the tap is ignored.
        if (activity == null) {
            return;
        }
        fragment.startActivity(VotersActivity.Companion.createCommentIntent(activity, item.getUid()));
    }

    public void showActionsMenu(final Comment item) {
        final FragmentActivity context = fragment.getActivity();
        // A detached fragment has no activity, so no menu is shown.
        if (context == null) {
            return;
        }
        final boolean isMine = item.getUser().getUserId() == AppSettings2.getUserId();
        // titles and actions are parallel lists: the entry shown at index i runs actions[i]. E.g.
        // for someone else's comment, signed in, not deletable, not pinnable, not yet reported,
        // the menu is Copy and Report spam, and picking position 1 marks it as spam.
        final List<Integer> titles = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        titles.add(R.string.comment_action_copy);
        actions.add(() -> copy(context, item));
        if (isMine) {
            titles.add(R.string.comment_action_edit);
            actions.add(() -> viewModel().startEditing(item));
        }
        // Authors may always delete their own comment, whatever getCanDelete says.
        if (item.getCanDelete() || isMine) {
            titles.add(R.string.comment_action_delete);
            actions.add(() -> confirmDelete(context, item));
        }
        if (item.getCanPin()) {
            titles.add(item.isPinned() ? R.string.comment_action_unpin : R.string.comment_action_pin);
            // The new pin state is the opposite of the state when the menu was built.
            actions.add(() -> viewModel().setPinned(item, !item.isPinned()));
        }
        if (!isMine && AppSettings2.isLoggedIn() && !item.getMarkedByMeAsSpam()) {
            titles.add(R.string.comment_action_spam);
            actions.add(() -> viewModel().markAsSpam(item, true));
        }
        List<String> names = new ArrayList<>();
        for (Integer title : titles) {
            names.add(context.getString(title));
        }
        DialogHelper.showListDialog(context, null, names, new DialogItemListener<String>() {
            @Override
            public void onItemSelected(int position, String name) {
                // Positions outside the built list run nothing.
                if (position >= 0 && position < actions.size()) {
                    actions.get(position).run();
                }
            }
        });
    }

    private void copy(Context context, Comment item) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // A null text is copied as an empty string; the clip has no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, item.getText() == null ? "" : item.getText()));
        ToastHelper.show(R.string.comment_copied);
    }

    private void confirmDelete(Context context, final Comment item) {
        DialogHelper.showConfirmDialog(context, R.string.dialog_comment_delete_body, R.string.delete, R.string.cancel, new ConfirmCallback() {
            @Override
            public void onPositive(boolean ok) {
                viewModel().delete(item);
            }
        });
    }
}
