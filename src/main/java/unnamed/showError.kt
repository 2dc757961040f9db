package unnamed

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse

/** Shows the error to the user (ErrorUtils.showError: its message, or the general error). */
fun ErrorResponse?.showError() = ErrorUtils.showError(this)
