/*
 * Tests the text actions of MainActivity: translate, play and pause of each side's speech, copy,
 * dictation and clear. Empty fields must toast text_play_empty, and with no active network
 * translating opens the no-connection dialog. Speech is fetched on the activity's th thread, saved
 * as mediafile in cacheDir and played by activity.player, so the tests idle the looper until the
 * player state changes. LocalServices.setDown is used to make the speech fetch fail.
 */
package idiomas.mundo.traductor.activity.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import idiomas.mundo.traductor.R
import idiomas.mundo.traductor.TestDevice
import localservices.LocalServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SpeakCopyVoiceTest {
    private fun MainActivity.field(id: Int) = findViewById<EditText>(id)
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads the first clipboard item as trimmed text, or null when the clipboard holds nothing.
     */
    private fun MainActivity.clip() = (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip?.getItemAt(0)?.text?.toString()?.trim()

    @Test
    fun emptyTextToastsAndOfflineShowsNoConnectionDialog() {
        val activity = TestDevice.launch().get()
        activity.click(R.id.translateButton)
        assertEquals(activity.getString(R.string.text_play_empty), ShadowToast.getTextOfLatestToast())

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, translating non-empty text must open the internet dialog
        // instead of starting a request.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.field(R.id.sourceText).setText("El perro")
        activity.click(R.id.translateButton)
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(activity.getString(R.string.dialog_internet_name), dialog.title)
    }

    @Test
    fun playFetchesSpeechOfEachSideAndPauseStops() {
        // Every data source the shadow player opens reports a length of 1000 ms and no preparation
        // delay, so playback can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        val activity = TestDevice.launch().get()
        activity.click(R.id.sourcePlay)
        assertEquals(activity.getString(R.string.text_play_empty), ShadowToast.getTextOfLatestToast())

        activity.field(R.id.sourceText).setText("Hola, ¿qué tal?")
        activity.click(R.id.sourcePlay)
        // The pause button shows at once, while the speech is still being fetched.
        assertTrue(activity.visible(R.id.sourcePause))
        TestDevice.waitUntil { shadowOf(activity.player).state == ShadowMediaPlayer.State.STARTED }
        // The saved file must begin with RIFF, the WAVE container header, which proves the fetched
        // audio was written before playback.
        assertEquals("RIFF", File(activity.cacheDir, "mediafile").readText(Charsets.ISO_8859_1).take(4))
        activity.click(R.id.sourcePause)
        assertTrue(!activity.visible(R.id.sourcePause) && activity.visible(R.id.sourcePlay))
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(activity.player).state)
        // Paused while the speech still downloads: it doesn't start once it arrives.
        activity.click(R.id.sourcePlay)
        // The download thread is captured right after the click so the test can join it after
        // pausing, then idle to run whatever it posted.
        val download = activity.th!!
        activity.click(R.id.sourcePause)
        download.join()
        TestDevice.idle()
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(activity.player).state)

        activity.field(R.id.targetText).setText("Bonjour")
        activity.click(R.id.targetPlay)
        assertTrue(activity.visible(R.id.targetPause))
        TestDevice.waitUntil { shadowOf(activity.player).state == ShadowMediaPlayer.State.STARTED }

        // A failed fetch: past 200 characters the service refuses the text.
        LocalServices.setDown("translate.google.com", true)
        activity.click(R.id.targetPlay)
        TestDevice.waitUntil { activity.visible(R.id.targetPlay) }
        LocalServices.setDown("translate.google.com", false)
        assertEquals(activity.getString(R.string.not_supported_lang_voice), ShadowToast.getTextOfLatestToast())
        // Thirty copies of an 8-character word make 240 characters, which is over the
        // 200-character limit, so play must end with the too-long toast.
        activity.field(R.id.sourceText).setText("palabra ".repeat(30))
        activity.click(R.id.sourcePlay)
        TestDevice.waitUntil { activity.visible(R.id.sourcePlay) }
        assertEquals(activity.getString(R.string.too_much_long_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun copyPutsTranslationOnClipboardAndAutoCopyCopiesEachTranslation() {
        val activity = TestDevice.launch().get()
        activity.click(R.id.targetCopy)
        assertEquals(activity.getString(R.string.text_play_empty), ShadowToast.getTextOfLatestToast())
        activity.field(R.id.targetText).setText("Bonjour")
        activity.click(R.id.targetCopy)
        assertEquals("Bonjour", activity.clip())

        // With auto_copy on, a finished translation must reach the clipboard without the copy
        // button being pressed.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("auto_copy", true).commit()
        activity.field(R.id.sourceText).setText("El perro come pan.")
        activity.click(R.id.translateButton)
        TestDevice.waitUntil { activity.clip() == "Le chien mange du pain." }
    }

    @Test
    fun dictationResultIsTranslatedAndWithoutRecognizerTheStoreOpens() {
        val activity = TestDevice.launch().get()
        activity.click(R.id.translateVoiceButton)
        // The voice button starts recognition for a result, and the recognized sentence in
        // EXTRA_RESULTS becomes the source text before it is translated.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)
        val result = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("El perro come pan."))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals("El perro come pan.", activity.field(R.id.sourceText).text.toString())
        TestDevice.waitUntil { activity.field(R.id.targetText).text.toString().trim() == "Le chien mange du pain." }

        val app = RuntimeEnvironment.getApplication()
        // No recognizer activity is registered, and with checkActivities(true) only this https
        // VIEW handler resolves. The speech button must then open a page on market.android.com.
        val store = ComponentName("com.android.vending", "Store")
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        shadowOf(app).checkActivities(true)
        activity.click(R.id.sourceSpeech)
        assertEquals("market.android.com", shadowOf(activity).nextStartedActivity.data!!.host)
    }

    @Test
    fun clearEmptiesBothFields() {
        val activity = TestDevice.launch().get()
        activity.field(R.id.sourceText).setText("Hola")
        activity.field(R.id.targetText).setText("Salut")
        activity.click(R.id.clearFields)
        assertEquals("", activity.field(R.id.sourceText).text.toString() + activity.field(R.id.targetText).text)
    }
}
