/*
 * Loads AppLovin MAX banner and interstitial ads, with state shared across calls in a singleton. A
 * banner's visibility follows its load results. The interstitial is created and given its listener
 * once, then reloaded after it closes, after a failed display, and with growing delays after
 * failed loads. displayInterstitial makes a show attempt only on every third counted call. The
 * private Amazon helpers send a bid request whose callback stores the result on the MAX ad and
 * then loads it.
 */
package idiomas.mundo.traductor.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import idiomas.mundo.traductor.R
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlin.math.min
import kotlin.math.pow

object AdsUtils {
    /**
     * Null until the first loadInterstitial call creates it, and then shared by every later call.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Counts consecutive load failures to set the retry delay, and a successful load resets it to
     * 0.
     */
    private var retryAttempt = 0
    /**
     * Starting at 1 means the first show attempt falls on the third displayInterstitial call, with
     * later attempts every third call after that.
     */
    private var adsCount = 1
    private var isFirstLoadInterstitial = true

    @JvmStatic
    fun loadBanner(context: Context, maxAdView: MaxAdView) {
        // The banner becomes visible and auto-refreshes only after a load. On failure it is set to
        // GONE so it takes no layout space.
        maxAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                maxAdView.visibility = View.VISIBLE
                maxAdView.startAutoRefresh()
            }

            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdClicked(ad: MaxAd) {}
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                maxAdView.visibility = View.GONE
                maxAdView.stopAutoRefresh()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
        })
        maxAdView.loadAd()
    }

    /**
     * Sizes the Amazon bid to MAX's standard banner dimensions, and BannerAdCallback then loads
     * the MAX banner.
     */
    private fun loadAmazonBanner(context: Context, adView: MaxAdView) {
        val slotId = context.getString(R.string.amazon_banner_id)
        val adSize = MaxAdFormat.BANNER.size
        val size =
            DTBAdSize(adSize.width, adSize.height, slotId)
        val request = DTBAdRequest()
        request.setSizes(size)
        request.loadAd(BannerAdCallback(adView))
    }

    @JvmStatic
    fun loadInterstitial(activity: Activity) {
        // On the first call, this branch creates the ad and its listener and sets the flag so they
        // are never rebuilt.
        if (isFirstLoadInterstitial) {
            isFirstLoadInterstitial = false
            val adUnitId = activity.getString(R.string.max_interstitial_id)
            interstitialAd = MaxInterstitialAd(adUnitId, activity)
            interstitialAd?.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    retryAttempt = 0
                }

                override fun onAdDisplayed(ad: MaxAd) {}
                // Starts loading the next ad as soon as one closes, so one can be ready for the
                // next display.
                override fun onAdHidden(ad: MaxAd) {
                    interstitialAd?.loadAd()
                }

                override fun onAdClicked(ad: MaxAd) {}
                // Delay example: the 1st failure waits 2 s, the 3rd waits 8 s, and the 6th and
                // later failures wait 64 s.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    // Retry with exponential backoff, capped at 2^6 seconds
                    retryAttempt++
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(2.0.pow(min(6, retryAttempt).toDouble())
                            .toLong())
                    Handler(Looper.getMainLooper()).postDelayed({ interstitialAd?.loadAd() },
                        delayMillis)
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    interstitialAd?.loadAd()
                }
            })
            interstitialAd?.loadAd()
        } else {
            // Later calls only reload, so the ad stays bound to the activity from the first call.
            interstitialAd?.loadAd()
        }
    }

    private fun loadAmazonInterstitial(context: Context, interstitialAd: MaxInterstitialAd) {
        val request = DTBAdRequest()
        request.setSizes(DTBAdSize.DTBInterstitialAdSize(context.getString(R.string.amazon_interstitial_id)))
        request.loadAd(InterstitialAdCallback(interstitialAd))
    }

    @JvmStatic
    fun displayInterstitial() {
        // Only every third call tries to show an interstitial
        if (adsCount % 3 != 0) {
            adsCount++
            return
        }
        // When no ad is ready, a reload is requested and adsCount is not advanced, so the next
        // call tries again. If loadInterstitial was never called, nothing happens.
        if (interstitialAd != null && interstitialAd!!.isReady) {
            interstitialAd?.showAd()
            adsCount++
        } else {
            interstitialAd?.loadAd()
        }
    }
}
