package unnamed;

/** Written for the recovered code, whose copy was lost: MediaPickerCallback under another name. */
public interface MediaPickerListener extends MediaPickerCallback {
}
