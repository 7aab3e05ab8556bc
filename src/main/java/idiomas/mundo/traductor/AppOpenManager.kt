package idiomas.mundo.traductor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd

/**
 * Loads a MAX app-open ad and shows it when the app comes back to the foreground, that is when an
 * activity starts while none was started. A closed or failed ad is replaced by a new load.
 */
class AppOpenManager(application: Application) : Application.ActivityLifecycleCallbacks, MaxAdListener {
    private val appOpenAd = MaxAppOpenAd(application.getString(R.string.max_app_open_id), application)
    private var startedActivities = 0

    init {
        appOpenAd.setListener(this)
        application.registerActivityLifecycleCallbacks(this)
        appOpenAd.loadAd()
    }

    private fun showAdIfReady() {
        if (appOpenAd.isReady) {
            appOpenAd.showAd()
        } else {
            appOpenAd.loadAd()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities == 0) {
            showAdIfReady()
        }
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities = maxOf(0, startedActivities - 1)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    override fun onAdLoaded(ad: MaxAd) {}
    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {
        appOpenAd.loadAd()
    }

    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        appOpenAd.loadAd()
    }
}
