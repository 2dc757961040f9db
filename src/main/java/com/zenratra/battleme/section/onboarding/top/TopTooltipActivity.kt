/*
 * Shows an onboarding leaderboard preview over a blurred background, with twenty rows of random
 * titles and diamond counts built around the diamond count passed in the launch intent. The submit
 * button opens sign-up for a result. A successful sign-up and the back button both go through
 * OnboardingNavigator to the next onboarding screen. The opened event is tracked only on first
 * creation, not when the activity is recreated from saved state.
 */
package com.zenratra.battleme.section.onboarding.top

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.auth.AuthActivity
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import eightbitlab.com.blurview.BlurView
import kotlin.random.Random
import unnamed.AnalyticsTracker
import unnamed.BindingViewHolder
import unnamed.LayoutListItemOnboardingTopBinding
import unnamed.OnboardingNavigator
import eightbitlab.com.blurview.RenderScriptBlur

class TopTooltipActivity : BaseActivity() {

    /**
     * Read lazily from the extra set by createIntent, falling back to 0 when the extra or the
     * intent is missing.
     */
    private val diamondsToShow by lazy { intent?.getIntExtra(ARG_DIAMONDS, 0) ?: 0 }


    /**
     * ====================    Lifecycle    ====================
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_top_tooltip)

        // The saved state is null only on first creation, so a rotation does not track the event
        // again.
        if (savedInstanceState == null) AnalyticsTracker.trackOnboardingTopOpened()

        setupViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful sign-up advances; a cancelled one leaves the user on this screen.
        if (requestCode == REQUEST_CODE_REGISTRATION && resultCode == Activity.RESULT_OK) {
            onBackPressed()
        }
    }

    /**
     * Does not call super, so back navigation is handed to OnboardingNavigator instead of the
     * default behaviour.
     */
    override fun onBackPressed() {
        OnboardingNavigator.openNextScreen(this)
    }


    /**
     * ====================    Private methods    ====================
     */
    private fun applyBackgroundBlur() {
        // The blur needs the decor view as a ViewGroup; if the cast gives null, no blur is set up.
        val root = window?.decorView as? ViewGroup
        root?.let {
            val windowBackground = root.background
            // Any exception while creating or configuring the blur is caught, and the screen is
            // then shown without blur.
            try {
                val blurAlgorithm = RenderScriptBlur(this)
                findViewById<BlurView>(R.id.containerBlur)
                        .setupWith(findViewById<ConstraintLayout>(R.id.containerRoot))
                        .setFrameClearDrawable(windowBackground)
                        .setBlurAlgorithm(blurAlgorithm)
                        .setBlurRadius(3f)
                        .setHasFixedTransformationMatrix(false)
            } catch (ignored: Exception) {
            }
        }
    }

    private fun setupViews() {
        findViewById<RecyclerView>(R.id.rvItems).apply {
            adapter = object : RecyclerView.Adapter<ItemViewHolder>() {

                // Twenty null placeholders: bind uses only the position, and the row content is
                // random.
                private val items: List<*> = (0 until 20).map { null }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                    return ItemViewHolder(LayoutListItemOnboardingTopBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                }

                override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
                    viewHolder.bind(position, items[position])
                }

                override fun getItemCount(): Int {
                    return items.size
                }
            }

            layoutManager = LinearLayoutManager(this@TopTooltipActivity)

            // Posted so that the blur is configured after the list has been attached and laid out.
            post { applyBackgroundBlur() }
        }

        findViewById<View>(R.id.containerUser).findViewById<TextView>(R.id.tvDiamonds).text = diamondsToShow.toString()

        // Started with REQUEST_CODE_REGISTRATION so that onActivityResult can recognise the
        // sign-up result.
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // Show Registration screen
            BattleMeIntent.startActivityForResult(this, null, AuthActivity.Companion.createSignUpIntent(this),
                    REQUEST_CODE_REGISTRATION)
        }
    }


    private inner class ItemViewHolder(binding: LayoutListItemOnboardingTopBinding) :
            BindingViewHolder<Any, LayoutListItemOnboardingTopBinding>(binding) {

        override fun bind(position: Int, item: Any?) {
            getBinding().ivAvatar.setBorderWidth(0)
            getBinding().tvRank.text = "${position + 1}"
            // 0..n is inclusive and n is in 5..14, so a title has 6 to 15 random characters from
            // charPool.
            getBinding().tvTitle.text = (0..Random.nextInt(5, 15)).map { Random.nextInt(0, charPool.size) }
                    .map { charPool[it] }
                    .joinToString("")
            // The first three places get far more diamonds than the user has
            val diamondsFrom = if (position <= 2) diamondsToShow else 0
            // With diamondsToShow = 50, rows 0–2 show a value in [50, 5000) and later rows a value
            // in [0, 50); with 0, both bounds are 0 and the row shows "0", because nextInt needs
            // an upper bound above the lower one.
            val diamondsTo = if (position > 2) diamondsToShow else diamondsToShow * 100
            getBinding().tvDiamonds.text =
                    (if (diamondsTo > diamondsFrom) Random.nextInt(diamondsFrom, diamondsTo) else diamondsFrom).toString()
        }
    }


    companion object {
        private const val ARG_DIAMONDS = "ARG_DIAMONDS"
        private const val REQUEST_CODE_REGISTRATION = 30003

        // Letters and digits used for the random titles
        private val charPool by lazy { ('a'..'z') + ('A'..'Z') + ('0'..'9') }

        /**
         * The diamond count travels as an intent extra and is read back by diamondsToShow.
         */
        fun createIntent(context: Context, diamonds: Int) = Intent(context, TopTooltipActivity::class.java)
                .apply { putExtra(ARG_DIAMONDS, diamonds) }
    }
}
