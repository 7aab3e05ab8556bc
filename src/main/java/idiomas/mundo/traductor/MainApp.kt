/*
 * Sets up the app process: it opens Hawk storage, then sets ad privacy flags and starts the
 * AppLovin SDK with its terms-and-privacy flow. When the SDK reports its configuration in a
 * callback, the app stores whether privacy management is shown, creates the app-open ad manager
 * and registers Amazon ads with MAX mediation.
 */
package idiomas.mundo.traductor

import android.net.Uri

import androidx.multidex.MultiDexApplication

import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.facebook.ads.AdSettings
import com.orhanobut.hawk.Hawk

class MainApp : MultiDexApplication() {
    /**
     * Stays null until the SDK initialization callback runs, so callers must handle null before
     * then.
     */
    var appOpenManager: AppOpenManager? = null

    override fun onCreate() {
        super.onCreate()
        // Hawk is built before initAppLovin because the SDK callback writes to it.
        Hawk.init(this).build()
        initAppLovin()
    }

    private fun initAppLovin() {
        // The empty array clears any earlier options; the next call sets one option with country
        // and state both 0.
        AdSettings.setDataProcessingOptions(emptyArray<String>())
        AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
        AppLovinPrivacySettings.setHasUserConsent(true, this)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this)
        AppLovinPrivacySettings.setDoNotSell(false, this)
        val initConfigBuilder: AppLovinSdkSettings = AppLovinSdkSettings(this)
        initConfigBuilder.termsAndPrivacyPolicyFlowSettings.isEnabled = true
        // Both URIs parse the same constant, so one page serves as privacy policy and terms.
        initConfigBuilder.termsAndPrivacyPolicyFlowSettings.privacyPolicyUri =
            Uri.parse(Constants.TERM_AND_PRIVACY)
        initConfigBuilder.termsAndPrivacyPolicyFlowSettings.termsOfServiceUri =
            Uri.parse(Constants.TERM_AND_PRIVACY)
        val sdk: AppLovinSdk = AppLovinSdk.getInstance(initConfigBuilder, this)
        sdk.mediationProvider = "max"

        sdk.initializeSdk { configuration ->
            // Privacy management is offered only to users in the GDPR region
            val display =
                configuration.consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
            Hawk.put(Constants.DISPLAY_MANAGE_PRIVACY, display)

            // Created only inside the callback, after SDK initialization completes.
            this.appOpenManager = AppOpenManager(this)

            AdRegistration.getInstance(getString(R.string.amazon_id), this)
            val dtbAdNetworkInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
            AdRegistration.setAdNetworkInfo(dtbAdNetworkInfo)
            AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        }
    }
}
