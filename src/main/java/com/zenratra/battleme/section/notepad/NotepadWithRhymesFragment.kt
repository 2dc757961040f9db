/*
 * Runs a lyrics notepad that fetches and inserts rhymes. Tapping a word highlights the
 * whitespace-bounded token under the tap, requests rhymes for it and shows them in a popup as
 * clickable spans with divider spans between them. Clicking a rhyme inserts it into the text.
 * Every edit clears highlights, re-enables the save button and restarts a 7-second auto-save timer
 * on the main handler. Saving hands the text to OnLyricsCheckListener, whose answer decides
 * whether the button switches to its saved state. Text, header text and icon set before the view
 * exists are kept in fields and applied once the view is created.
 */
package com.zenratra.battleme.section.notepad

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import com.zenratra.battleme.R
import com.zenratra.battleme.section.video.recorder.VideoRecorderActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetRhymesResponse
import com.zenratra.battleme.v2.model.rest.response.NoConnectionResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.android.synthetic.main.layout_notepad_with_rhymes.*
import unnamed.ActiveTimeTracker
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AndroidUtils
import unnamed.AppSettings
import unnamed.ColorHelper
import unnamed.ColorMode
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.DividerSpan
import unnamed.OnboardingManager
import unnamed.PreferenceDelegate
import unnamed.ResourceHelper
import unnamed.RhymesPopup

class NotepadWithRhymesFragment : BaseFragment() {

    /**
     * One popup serves the progress, error and result states, and dismissing it by any means
     * strips the highlight spans through the listener set in setupListeners.
     */
    private val rhymePopup = RhymesPopup()
    /**
     * Holds text passed in before the view exists; setupListeners copies it into etNotepad.
     */
    private var savedText: String? = null
    private var checkListener: OnLyricsCheckListener? = null

    /**
     * Used only for the auto-save timer, so removeCallbacksAndMessages(null) cancels a pending
     * save without affecting other work.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private var headerText: String? = null
    private var headerIconRes: Int = 0
    private var hintAnimator: Animator? = null

    /**
     * Returns early once the companion flag is set. A null settings value counts as enabled
     * because of the != true test. When settings disable the hint, the flag is set instead, so
     * later calls skip the settings lookup. Otherwise the hint color pulses from its current color
     * to black and back, 700 ms each way, forever.
     */
    fun startHintAnimation() {
        if (isRhymeAnimationDisabled) return

        if (AppSettings.isRhymeHintAnimationDisabled() != true) {
            // Cancels the previous animator so two animators never write the hint color at once.
            hintAnimator?.cancel()
            val from = tvRhymeTapHintTop.currentTextColor
            val to = AndroidUtils.getColor(R.color.black)
            hintAnimator = ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
                addUpdateListener { animation ->
                    tvRhymeTapHintTop.setTextColor(animation.animatedValue as Int)
                }
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                duration = 700
                start()
            }
        } else {
            isRhymeAnimationDisabled = true
        }
    }

    /**
     * Always null, so getScreenName returns null.
     */
    private val screenName: String? = null

    // Listener that checks the lyrics when they are saved
    fun setCheckListener(listener: OnLyricsCheckListener?) {
        checkListener = listener
    }

    /**
     * Updates the header at once when attached, pairing the new text with the stored icon; the
     * field keeps the value for setupListeners if the view is created later.
     */
    fun setHeaderText(text: String?) {
        if (isAdded) updateHeaderHint(text, headerIconRes)
        headerText = text
    }

    fun setHeaderIconRes(@DrawableRes iconRes: Int) {
        if (isAdded) updateHeaderHint(headerText, iconRes)
        headerIconRes = iconRes
    }

    private fun showRhymes(list: List<String>) {
        val string = buildRhymeSpannable(list)

        (view as? ViewGroup?)?.let { parent ->
            rhymePopup.show(parent, string)
        }
    }

    /**
     * Same pattern as the header setters: the value goes into the field either way and reaches the
     * view now if it exists.
     */
    fun setNotepadText(text: String?) {
        if (isAdded) {
            etNotepad?.setText(text)
        }
        savedText = text
    }

    override fun getScreenName(): String? = screenName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_notepad_with_rhymes, container, false)
    }

    /**
     * Cancels the animator first because its update listener writes into tvRhymeTapHintTop, which
     * belongs to the view being torn down.
     */
    override fun onDestroyView() {
        hintAnimator?.cancel()
        hintAnimator = null

        super.onDestroyView()

        try {
            etNotepad.text.clearSpans()
        } catch (e: Exception) {
        }

        // Detaching both listeners stops the destroyed view and the host from calling back into
        // this fragment.
        etNotepad.setOnTextClickListener(null)
        checkListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    fun getNotepadText(): String? = etNotepad?.text?.toString()

    /**
     * setText(savedText) runs before the TextWatcher is added, so restoring text does not clear
     * highlights, re-enable save or schedule an auto-save.
     */
    private fun setupListeners() {
        etNotepad.setOnTextClickListener {
            onTextClicked(it)
        }
        etNotepad?.setText(savedText)
        etNotepad.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                    Unit

            // Each keystroke restarts the 7-second timer, so continuous typing postpones the
            // auto-save until typing pauses.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                clearHighlights()
                setSaveEnabled(true)

                scheduleAutoSave()
            }

        })

        // Resetting transformationMethod and removing every BackgroundColorSpan means a popup
        // closed by outside touch also leaves no gold highlight behind.
        rhymePopup.setOnDismissListener(PopupWindow.OnDismissListener {
            etNotepad.transformationMethod = null
            // Remove all highlight spans
            with(etNotepad.text) {
                getSpans(0, length, BackgroundColorSpan::class.java)?.forEach {
                    removeSpan(it)
                }
            }
        })
        tvSaveLyrics.setOnClickListener { saveLyrics() }
        ivDeleteAll.setOnClickListener { confirmDeleteAll() }

        // Setup lyrics header hint
        updateHeaderHint(headerText, headerIconRes)

        // In the video recorder the tap hint is shown below the notepad
        if (lifecycleActivity is VideoRecorderActivity) {
            tvRhymeTapHint.visibility = View.VISIBLE
            tvRhymeTapHintTop.visibility = View.GONE
        }

        startHintAnimation()
    }

    /**
     * Returns true only when the popup reported a dismissal, letting a caller such as back
     * handling consume the event.
     */
    fun clearHighlightsNow(): Boolean = clearHighlights()

    /** A rhymes request is on its way. */
    fun isRhymesRequestBusy(): Boolean = rhymePopup.isProgressVisible()

    /**
     * Does nothing on empty text. Confirming clears the text, which fires the TextWatcher and
     * schedules an auto-save of the empty text.
     */
    private fun confirmDeleteAll() {
        if (etNotepad.text.isNotEmpty()) {
            DialogHelper.showConfirmDialog(lifecycleActivity, R.string.notepad_delete_all_text_warn
                    , R.string.delete, R.string.cancel
                    , object : ConfirmCallback {
                override fun onConfirmed(checked: Boolean) {
                    etNotepad.text.clear()
                }
            })
        }
    }

    /**
     * Cancels any pending auto-save so a manual save is not repeated. A null listener or a false
     * answer leaves the button enabled.
     */
    private fun saveLyrics() {
        mainHandler.removeCallbacksAndMessages(null)
        if (checkListener?.checkLyrics(getNotepadText()) == true) {
            setSaveEnabled(false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onTextClicked(offset: Int) {
        etNotepad.text?.run {
            // A tap past the end or on a newline only clears. A tap on a space is not cleared: at
            // offset 2 of "go hard" the end is 2 and the start is 0, so "go" is highlighted.
            if (offset >= length || this[offset] == '\n') {
                clearHighlights()
            } else {
                var lineStart = (offset - 1).downTo(0).firstOrNull { i ->
                    this[i].isWhitespace()
                }.run {
                    if (this == null) 0 else this + 1
                }
                var lineEnd = (offset until length).firstOrNull { i ->
                    this[i].isWhitespace()
                }.run {
                    if (this == null) length else this
                }

                // Zero length happens only when the tap lands on whitespace with whitespace or the
                // text start just before it, e.g. offset 0 on a leading space.
                if (lineEnd - lineStart > 0) {
                    // Keeps the popup open so requestRhymes can reuse it for the new token.
                    clearHighlights(false)

                    // Highlight rhyme block
                    setSpan(
                            BackgroundColorSpan(AndroidUtils.getColor(R.color.gold_default_50))
                            , lineStart, lineEnd
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Get block text
                    requestRhymes(subSequence(lineStart, lineEnd).toString())
                }
            }
        }
    }

    /**
     * Removes every highlight span, each removal guarded on its own. Thanks to the short-circuit
     * &&, passing false leaves the popup untouched and returns false.
     */
    fun clearHighlights(dismissPopup: Boolean = true): Boolean {
        etNotepad.text?.let { etNotepadText ->
            etNotepadText.getSpans(0, etNotepadText.length, BackgroundColorSpan::class.java)?.forEach { span ->
                try {
                    etNotepadText.removeSpan(span)
                } catch (e: Exception) {
                }
            }
        }
        return dismissPopup && rhymePopup.dismiss()
    }

    private fun createRhymeSpan(rhyme: String) = RhymeClickableSpan(rhyme)

    /**
     * The empty updateDrawState leaves rhyme text drawn with the popup's plain paint instead of
     * link styling.
     */
    private inner class RhymeClickableSpan(private val rhyme: String) : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) = Unit

        // Inserts the rhyme at the end of the line after the cursor's line. Example: in "a b\ncd"
        // with the cursor at 1, the next newline is 3 and no newline follows it, so insertIndex is
        // 6. 'd' is not whitespace, so "  rhyme" is inserted and the cursor lands at 7, between
        // the two spaces. With no newline after the cursor, the rhyme goes onto a new line at the
        // end instead.
        override fun onClick(widget: View) {
            ActiveTimeTracker.onUserActivity()
            val selectionStart = etNotepad.selectionStart
            val nextNewLineIndex = etNotepad.text.indexOf("\n", selectionStart)
            val word: String
            val insertIndex: Int
            val selectionOffset: Int
            if (nextNewLineIndex == -1) {
                word = "\n $rhyme"
                insertIndex = etNotepad.length()
                selectionOffset = 1
            } else {
                val lineEndIndex = etNotepad.text.indexOf("\n", nextNewLineIndex + 1)
                insertIndex = if (lineEndIndex == -1) etNotepad.length() else lineEndIndex
                val lastChar = etNotepad.text.getOrNull(insertIndex - 1)
                // A preceding whitespace character already separates the words, so one space is
                // enough.
                if (lastChar != null && lastChar.isWhitespace()) {
                    word = " $rhyme"
                    selectionOffset = 0
                } else {
                    word = "  $rhyme"
                    selectionOffset = 1
                }
            }
            etNotepad.text?.insert(insertIndex, word)
            etNotepad.setSelection(insertIndex + selectionOffset)

            clearHighlights()

            OnboardingManager.processTask(lifecycleActivity?.supportFragmentManager, Onboarding.Task.NEW_TRY_RHYMES)

            // After the first inserted rhyme, the hint animation no longer starts for any
            // instance.
            isRhymeAnimationDisabled = true
        }
    }

    /**
     * Only the tap hint currently in use is toggled: the top one unless it is GONE. INVISIBLE
     * keeps the layout space so the notepad does not shift.
     */
    fun setEditingEnabled(enabled: Boolean, showSaveAndDeleteButton: Boolean = false) {
        etNotepad.isFocusable = enabled
        etNotepad.isFocusableInTouchMode = enabled
        etNotepad.hint = if (enabled) ResourceHelper.getString(R.string.notepad_hint) else ""

        if (tvRhymeTapHintTop.visibility == View.GONE) {
            tvRhymeTapHint.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        } else {
            tvRhymeTapHintTop.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        }
        ivDeleteAll.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        tvSaveLyrics.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        containerActionsTop.visibility = if (enabled || !showSaveAndDeleteButton) View.VISIBLE else View.GONE
    }

    /**
     * An icon resource of 0 draws no icon. A visible header moves the tap hint below the notepad,
     * the same placement used in the video recorder.
     */
    private fun updateHeaderHint(headerText: String?, headerIconRes: Int) {
        tvHeaderAdditional?.text = headerText
        tvHeaderAdditional?.setCompoundDrawablesRelativeWithIntrinsicBounds(headerIconRes, 0, 0, 0)
        tvHeaderAdditional?.visibility = if (!headerText.isNullOrEmpty() || headerIconRes != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (tvHeaderAdditional?.visibility == View.VISIBLE) {

            tvRhymeTapHintTop?.visibility = View.GONE
            tvRhymeTapHint?.visibility = View.VISIBLE
        }
    }

    private fun setSaveEnabled(enabled: Boolean) {
        tvSaveLyrics.isEnabled = enabled
        tvSaveLyrics.setText(if (enabled) R.string.save else R.string.saved)
    }

    /**
     * Clears every message on mainHandler before posting, so at most one auto-save is pending.
     */
    private fun scheduleAutoSave() {
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ saveLyrics() }, 7000)
    }

    /**
     * Spans are placed by tracking offsets in the joined string. For ["fire","higher"] the text is
     * "fire|higher": the rhyme spans cover 0–4 and 5–11, and the divider covers the '|' at 4–5. No
     * divider follows the last item. An empty list gives an empty string with no spans.
     */
    private fun buildRhymeSpannable(list: List<String>): SpannableString {
        val string = SpannableString(list.joinToString("|"))

        var indexOffset = 0
        list.forEachIndexed { index, s ->

            string.setSpan(createRhymeSpan(s), indexOffset, indexOffset + s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            indexOffset += s.length
            if (index < list.size - 1) {
                // The pre-increment makes the divider span exactly one character and moves the
                // offset past the '|' for the next rhyme.
                string.setSpan(DividerSpan(), indexOffset, ++indexOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return string
    }

    /**
     * Shows the popup in its progress state and sends the token with a count of 30. onFinish hides
     * progress whether the call succeeds or fails. The callbacks look up view again because the
     * view may be gone when the response arrives, in which case nothing is shown.
     */
    private fun requestRhymes(lineText: String) {
        (view as? ViewGroup?)?.let { parent ->
            rhymePopup.show(parent, showProgress = true)
            WebApiManager.getWebApi().getRhymes(lineText, 30).enqueue(object : ApiCallback<GetRhymesResponse>() {
                override fun onFinish(isSuccessful: Boolean) {
                    rhymePopup.setProgressVisible(false)
                }

                override fun onError(errorResponse: ErrorResponse?, t: Throwable?) {
                    // Nothing is shown without a connection
                    if (errorResponse is NoConnectionResponse) {
                        return
                    }
                    (view as? ViewGroup?)?.let { parent ->
                        rhymePopup.show(parent, message = errorResponse?.userMsg)
                    }
                }

                override fun onSuccess(response: GetRhymesResponse?, baseResponse: ApiResponse<GetRhymesResponse>) {
                    // A null response or null result shows nothing new.
                    response?.result?.let { showRhymes(it) }
                }
            })
        }
    }

    /**
     * Tints the existing background with SRC_ATOP, so its shape is kept and only the color
     * changes. The hint uses the text color passed through ColorHelper.withAlpha with 85.
     */
    fun applyColorMode(colorMode: ColorMode) {
        if (!isAdded) return

        view?.let { v ->
            v.background?.setColorFilter(
                    AndroidUtils.getColor(colorMode.backgroundColor()),
                    PorterDuff.Mode.SRC_ATOP
            )
        }

        val color = AndroidUtils.getColor(colorMode.textColor())
        etNotepad.setTextColor(color)
        etNotepad.setHintTextColor(ColorHelper.withAlpha(color, 85))
    }

    interface OnLyricsCheckListener {
        // Called when the lyrics are saved, by the save button or after typing stops
        // If error occurs - method should return false, otherwise return true and disable save button until text changed
        fun checkLyrics(text: String?): Boolean
    }

    /**
     * These are companion members, so the flag is shared by every instance of this fragment; its
     * default is false.
     */
    companion object {
        // Stored flag behind isRhymeAnimationDisabled
        private val ANIMATION_DISABLED_PREF = PreferenceDelegate("IS_RHYME_ANIMATION_DISABLED", false)
        private var isRhymeAnimationDisabled by ANIMATION_DISABLED_PREF
    }
}
