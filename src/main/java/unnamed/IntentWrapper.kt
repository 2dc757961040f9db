package unnamed

import android.content.Intent

/** An intent being filled with extras (the newer screens' intent factories). */
class IntentWrapper(val intent: Intent)
