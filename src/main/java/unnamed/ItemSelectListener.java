package unnamed;

/** Another name of the list dialog answer: a {@link ListItemListener}. */
public class ItemSelectListener<T> extends ListItemListener<T> {
}
