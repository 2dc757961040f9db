package unnamed;

import kotlin.jvm.functions.Function2;

/** The answer to a runtime permission request: invoke(permission, granted). */
public interface PermissionCallback extends Function2<Object, Object, Object> {
}
