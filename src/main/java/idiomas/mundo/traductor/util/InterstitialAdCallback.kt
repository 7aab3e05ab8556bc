/*
 * Stores an Amazon interstitial bid response or error on a MAX interstitial as a local extra
 * parameter, then starts its load either way.
 */
package idiomas.mundo.traductor.util

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * With a null ad, both callbacks do nothing.
 */
class InterstitialAdCallback(private val interstitialAd: MaxInterstitialAd?) : DTBAdCallback {
    override fun onFailure(adError: AdError) {
        interstitialAd?.setLocalExtraParameter("amazon_ad_error", adError)
        interstitialAd?.loadAd()
    }

    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        interstitialAd?.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
        interstitialAd?.loadAd()
    }
}
