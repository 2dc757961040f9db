package unnamed;

/** Another name of the list dialog answer: a {@link ListItemListener}. */
public class OnItemSelectedListener<T> extends ListItemListener<T> {
}
