package unnamed;

/** Another name of the list dialog answer: a {@link ListItemListener}. */
public class ItemListener<T> extends ListItemListener<T> {
}
