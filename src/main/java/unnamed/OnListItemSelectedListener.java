package unnamed;

/** Another name of the list dialog answer: a {@link ListItemListener}. */
public class OnListItemSelectedListener<T> extends ListItemListener<T> {
}
