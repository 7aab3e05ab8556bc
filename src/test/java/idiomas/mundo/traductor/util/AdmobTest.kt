/*
 * Tests the Admob helper object. A banner is added to its layout and kept hidden until its ad
 * listener reports a load. A counted interstitial advances its counter only once while no ad is
 * loaded. The daily interstitial is allowed once per activity until that activity's stored
 * "onceADay" time is a day old.
 */
package idiomas.mundo.traductor.util

import android.app.Activity
import android.widget.LinearLayout
import com.google.android.gms.ads.AdView
import idiomas.mundo.traductor.activity.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobTest {
    /**
     * A bare Activity is used, so its getPreferences store starts empty.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun bannerIsAddedHiddenUntilItsAdLoads() {
        val layout = LinearLayout(activity)
        Admob.admobBannerCall(activity, layout)
        val banner = layout.getChildAt(0) as AdView
        assertEquals(LinearLayout.GONE, layout.visibility)
        // Calling the listener directly stands in for the ad network finishing a load.
        banner.adListener.onAdLoaded()
        assertEquals(LinearLayout.VISIBLE, layout.visibility)
    }

    @Test
    fun countedInterstitialWaitsOneShortWithoutAnAdAndDailyPassesOncePerActivity() {
        Admob.initialInterstitial(activity)
        // mCount is shared state on Admob, so it is reset here to start from a known value.
        Admob.mCount = 0
        Admob.showInterstitial(true)
        assertEquals(1, Admob.mCount)
        // With no interstitial loaded, a second call leaves the count at 1 instead of advancing it
        // to 2.
        Admob.showInterstitial(true)
        assertEquals(1, Admob.mCount)

        assertTrue(Admob.showDailyInterstitial(activity))
        assertFalse(Admob.showDailyInterstitial(activity))
        // getPreferences is separate for each activity class, so SettingsActivity's first call of
        // the day still passes.
        assertTrue(Admob.showDailyInterstitial(Robolectric.buildActivity(SettingsActivity::class.java).setup().get()))
        // Moving "onceADay" back by 86,400,000 ms (24 hours) makes the next call pass again.
        activity.getPreferences(Activity.MODE_PRIVATE).edit().putLong("onceADay", System.currentTimeMillis() - 86_400_000L).commit()
        assertTrue(Admob.showDailyInterstitial(activity))
    }
}
