package unnamed;

/** A list dialog answer as a class to extend: see {@link DialogItemListener}. */
public class ListItemListener<T> implements DialogItemListener<T> {
}
