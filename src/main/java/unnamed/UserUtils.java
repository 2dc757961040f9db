/*
 * A holder of static list helpers that cannot be instantiated; firstUser reads index 0 only after
 * the null and empty checks.
 */
package unnamed;

import com.zenratra.battleme.v2.model.User;

import java.util.List;

/** Small helpers for lists of users. */
public final class UserUtils {
    private UserUtils() {
    }

    /** The first user of the list, or null when it is empty or null. */
    public static User firstUser(List<? extends User> users) {
        return users == null || users.isEmpty() ? null : users.get(0);
    }
}
