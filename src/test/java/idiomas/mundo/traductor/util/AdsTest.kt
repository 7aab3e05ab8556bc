/*
 * Tests AdsUtils against the AppLovin stubs, where AppLovinSdk.stubFill decides whether an ad load
 * fills or fails. AdsUtils keeps its state in private static fields, which the tests read and
 * reset through reflection. @Before restores those fields to their new-process values: no
 * interstitial, retryAttempt 0, adsCount 1 and the first-load flag set. @After turns fill off and
 * sets the consent geography back to UNKNOWN.
 */
package idiomas.mundo.traductor.util

import android.app.Activity
import android.os.Looper
import android.view.View
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentFlowUserGeography
import com.orhanobut.hawk.Hawk
import idiomas.mundo.traductor.Constants
import idiomas.mundo.traductor.MainApp
import idiomas.mundo.traductor.R
import idiomas.mundo.traductor.TestDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Reflection on the class gives access to the static fields, which is why every get and set
     * passes null as the instance.
     */
    private fun field(name: String) = AdsUtils::class.java.getDeclaredField(name).apply { isAccessible = true }
    private fun interstitial() = field("interstitialAd").get(null) as MaxInterstitialAd?

    /** AdsUtils' state lives as long as the process: each test starts it as a new process would. */
    @Before
    fun newProcess() {
        field("interstitialAd").set(null, null)
        field("retryAttempt").setInt(null, 0)
        field("adsCount").setInt(null, 1)
        field("isFirstLoadInterstitial").setBoolean(null, true)
    }

    @After
    fun noFill() {
        AppLovinSdk.stubFill = false
        AppLovinSdk.stubGeography = ConsentFlowUserGeography.UNKNOWN
    }

    @Test
    fun bannerShowsAndRefreshesWhenLoadedAndHidesWhenNot() {
        val banner = TestDevice.launch().get().findViewById<MaxAdView>(R.id.max_ad_view)
        // Before any load, the banner starts hidden with auto-refresh stopped.
        assertEquals(View.GONE, banner.visibility)
        assertFalse(banner.isAutoRefreshStarted)
        AppLovinSdk.stubFill = true
        banner.loadAd()
        TestDevice.idle()
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(banner.isAutoRefreshStarted)
    }

    @Test
    fun interstitialIsCreatedOnceAndShownOnEveryThirdCallWhenReady() {
        AppLovinSdk.stubFill = true
        val activity = TestDevice.launch().get()
        val ad = interstitial()!!
        // A second load, from another activity, must keep the same interstitial object rather than
        // create a new one.
        AdsUtils.loadInterstitial(TestDevice.launch().get())
        assertSame(ad, interstitial())
        TestDevice.idle()
        assertTrue(ad.isReady)

        // Starting from adsCount 1, the first two calls do not show the ad and it stays ready. The
        // third call shows it, which makes it not ready.
        AdsUtils.displayInterstitial()
        AdsUtils.displayInterstitial()
        assertTrue(ad.isReady)
        AdsUtils.displayInterstitial()
        assertFalse(ad.isReady)
        TestDevice.idle()
        // After the idle, the ad is ready again, so hiding the ad starts the next load.
        assertTrue(ad.isReady) // hidden: the next one is loaded

        AppLovinSdk.stubFill = false
        // Here adsCount is 3 but the new interstitial was never loaded, so showing fails. The
        // count stays at 3 instead of moving on.
        field("adsCount").setInt(null, 3)
        field("interstitialAd").set(null, MaxInterstitialAd("unit", activity))
        AdsUtils.displayInterstitial()
        assertEquals(3, field("adsCount").getInt(null))
    }

    @Test
    fun failedInterstitialLoadsRetryWithDoublingDelayCappedAt64Seconds() {
        // With fill off, every load fails, so each retry fails in turn and schedules the next one.
        AdsUtils.loadInterstitial(Robolectric.buildActivity(Activity::class.java).setup().get())
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // The delays are 2^attempt seconds, capped at 64: 2, 4, 8, 16, 32 and 64, then 64 again on
        // the seventh failure.
        for ((attempt, seconds) in listOf(2L, 4L, 8L, 16L, 32L, 64L, 64L).withIndex()) {
            assertEquals(attempt + 1, field("retryAttempt").getInt(null))
            // Idling to 1 ms before the delay must leave retryAttempt unchanged. The next
            // millisecond runs the retry, whose failure raises the count that the next loop
            // iteration checks.
            looper.idleFor(Duration.ofMillis(seconds * 1000 - 1))
            assertEquals(attempt + 1, field("retryAttempt").getInt(null))
            looper.idleFor(Duration.ofMillis(1))
        }
    }

    @Test
    fun sdkCallbackStoresPrivacyFlagAndAppOpenAdShowsOnReturnToForeground() {
        val app = RuntimeEnvironment.getApplication() as MainApp
        val controller = TestDevice.launch()
        // A default of true is passed, so false here means launching the activity stored false for
        // the privacy flag.
        assertFalse(Hawk.get(Constants.DISPLAY_MANAGE_PRIVACY, true))

        AppLovinSdk.stubGeography = ConsentFlowUserGeography.GDPR
        AppLovinSdk.stubFill = true
        // Running onCreate again with GDPR geography and fill on repeats SDK start-up, so its
        // callback stores the privacy flag as true and loads the app-open ad.
        app.onCreate()
        TestDevice.idle()
        assertTrue(Hawk.get(Constants.DISPLAY_MANAGE_PRIVACY, false))
        val manager = assertNotNull(app.appOpenManager).let { app.appOpenManager!! }
        val appOpenAd = manager.javaClass.getDeclaredField("appOpenAd").apply { isAccessible = true }.get(manager) as MaxAppOpenAd
        assertTrue(appOpenAd.isReady)

        controller.pause().stop()
        assertTrue(appOpenAd.isReady)
        // Restarting brings the app back to the foreground, which shows the loaded app-open ad and
        // uses it up.
        controller.restart()
        assertFalse(appOpenAd.isReady)
    }
}
