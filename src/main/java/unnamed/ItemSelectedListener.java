package unnamed;

/** Another name of the list dialog answer: a {@link ListItemListener}. */
public class ItemSelectedListener<T> extends ListItemListener<T> {
}
