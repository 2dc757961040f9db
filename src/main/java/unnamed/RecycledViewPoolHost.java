package unnamed;

/** An activity whose lists share one pool of item views; another name of RecycledViewPoolProvider. */
public interface RecycledViewPoolHost extends RecycledViewPoolProvider {
}
