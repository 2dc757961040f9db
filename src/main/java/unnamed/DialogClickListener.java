package unnamed;

/** Another name of the dialog answer, as a class to extend: a {@link ConfirmCallback}. */
public class DialogClickListener implements ConfirmCallback {
}
