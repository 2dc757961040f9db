package unnamed

/** The beat of an uploaded track, for the upload's analytics event. */
data class UploadBeatInfo(val beatId: Int?, val fromLibrary: Boolean, val isEasyMix: Boolean, val masterclassUid: String?)
