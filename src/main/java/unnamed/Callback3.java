/*
 * Adapts a three-argument callback to the send-to-hot dialog's OnDoneListener. onDone passes its
 * flags, boxed, to call in the order success, benjis, canceled.
 */
package unnamed;

import com.zenratra.battleme.section.hot.SendToHotDialogFragment;

/**
 * Written for the recovered code, whose copy was lost: a callback of three values. The send-to-hot
 * dialog reports its end (success, paid in benjis, canceled) through a result receiver, which
 * asDoneListener makes of such a callback.
 */
public interface Callback3 {

    Object call(Object first, Object second, Object third);

    static SendToHotDialogFragment.OnDoneListener asDoneListener(final Callback3 callback) {
        return new SendToHotDialogFragment.OnDoneListener() {
            @Override
            public void onDone(boolean success, boolean benjis, boolean canceled) {
                // The value that call returns is dropped.
                callback.call(success, benjis, canceled);
            }
        };
    }
}
