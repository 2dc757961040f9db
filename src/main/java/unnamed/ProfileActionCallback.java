package unnamed;

/** Another name of ActionProgressListener (onActionStarted / onActionFinished). */
public interface ProfileActionCallback extends ActionProgressListener {
}
