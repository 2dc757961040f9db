package unnamed

import android.os.Bundle

/** Written for the recovered code, whose copy was lost: the [bundle] of arguments a fragment is given. */
class BundleBuilder(val bundle: Bundle)
