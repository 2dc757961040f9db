package unnamed;

/**
 * What a profile page gives its list adapter to report the actions run on its items (see
 * ResultCallback). ActionCallback, ActionProgressListener and ProfileActionCallback are the forms
 * the pages write it in.
 */
public interface ProfileDataSource extends ResultCallback {
}
