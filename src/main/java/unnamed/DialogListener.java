package unnamed;

/** Another name of the dialog answer: a {@link ConfirmCallback}. */
public interface DialogListener extends ConfirmCallback {
}
