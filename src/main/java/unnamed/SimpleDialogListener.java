package unnamed;

/** Another name of the dialog answer, as a class to extend: a {@link ConfirmCallback}. */
public class SimpleDialogListener implements ConfirmCallback {
}
