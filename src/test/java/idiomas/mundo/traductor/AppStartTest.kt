/*
 * Checks that starting the app builds Hawk and creates the application's appOpenManager. It also
 * checks that both language spinners list 20 entries, with Español selected as source and Français
 * as target.
 */
package idiomas.mundo.traductor

import android.widget.Spinner
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsWithSpanishToFrench() {
        // The cast to MainApp gives access to appOpenManager, which must be set once the activity
        // has launched.
        val app = RuntimeEnvironment.getApplication() as MainApp
        val activity = TestDevice.launch().get()
        assertTrue(Hawk.isBuilt())
        assertNotNull(app.appOpenManager)
        val source = activity.findViewById<Spinner>(R.id.sourceLang)
        val target = activity.findViewById<Spinner>(R.id.targetLang)
        assertEquals(20, source.adapter.count)
        assertEquals(20, target.adapter.count)
        assertEquals("Español", source.selectedItem)
        assertEquals("Français", target.selectedItem)
    }
}
