package unnamed;

/** Another name of the text input answer: an {@link InputCallback}. */
public class OnTextInputListener extends InputCallback {
}
