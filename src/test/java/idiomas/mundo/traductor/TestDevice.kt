package idiomas.mundo.traductor

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import idiomas.mundo.traductor.activity.main.MainActivity
import localservices.LocalServices
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A device as the app finds it on a phone: an ANDROID_ID, the SDK callback run. */
object TestDevice {
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        LocalServices.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        idle()
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        controller.setup()
        idle()
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until the condition holds (background work runs on real threads). */
    fun waitUntil(seconds: Int = 60, condition: () -> Boolean) {
        val end = System.nanoTime() + seconds * 1_000_000_000L
        while (true) {
            idle()
            if (condition()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(50)
        }
    }
}
