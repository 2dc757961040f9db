/*
 * A single instance that asks FeatureFlags on every call and keeps no state, so the answers always
 * follow FeatureFlags.
 */
package unnamed;

/**
 * The "user aim" experiment of the add screen: whether it runs and the user's aim segment
 * (UserAimSegment bits); hands on to FeatureFlags.
 */
public final class AimExperiment {
    public static final AimExperiment instance = new AimExperiment();

    private AimExperiment() {
    }

    public boolean isEnabled() {
        return FeatureFlags.isUserAimEnabled();
    }

    public int getSegment() {
        return FeatureFlags.getUserAimSegment();
    }
}
