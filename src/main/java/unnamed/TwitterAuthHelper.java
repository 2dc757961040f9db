/*
 * Subclasses the Twitter SDK's login client so the auth screen can pass activity results through a
 * method of its own name.
 */
package unnamed;

import android.content.Intent;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/** Twitter's TwitterAuthClient under the names the auth screen uses. */
public class TwitterAuthHelper extends TwitterAuthClient {

    /** Hands on to onActivityResult. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
