/*
 * Robolectric tests of MainActivity's translation flow, from a Spanish source to French. Each test
 * fills the source field and starts a translation by the visible button, the hidden button, the
 * keyboard's Done action, a shared-text intent or a language swap. It then polls with
 * TestDevice.waitUntil until the target field holds text. LocalServices switches make
 * translate.google.com unreachable or return garbled answers, which sets up the fallback cases.
 * The @After method turns both switches off so that each test starts with Google answering
 * normally.
 */
package idiomas.mundo.traductor.activity.main

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import idiomas.mundo.traductor.R
import idiomas.mundo.traductor.TestDevice
import localservices.LocalServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranslateJobsTest {
    /**
     * Trimming means every comparison ignores leading and trailing whitespace in the translator's
     * output.
     */
    private fun MainActivity.target() = findViewById<EditText>(R.id.targetText).text.toString().trim()

    /**
     * Runs after every test, so a test that breaks Google cannot leave later tests still running
     * against a broken host.
     */
    @After
    fun servicesUp() {
        LocalServices.setDown("translate.google.com", false)
        LocalServices.setGarbled("translate.google.com", false)
    }

    private fun MainActivity.translate(text: String): String {
        // Clearing the target first means the waitUntil below waits for the new result, not a
        // translation left from an earlier call.
        findViewById<EditText>(R.id.targetText).setText("")
        findViewById<EditText>(R.id.sourceText).setText(text)
        findViewById<View>(R.id.translateButton).performClick()
        TestDevice.waitUntil { target().isNotEmpty() }
        return target()
    }

    @Test
    fun translateButtonHiddenButtonAndDoneTranslate() {
        val activity = TestDevice.launch().get()
        val source = activity.findViewById<EditText>(R.id.sourceText)
        val loading = activity.findViewById<View>(R.id.loading)
        source.setText("El perro come pan.")
        activity.findViewById<View>(R.id.translateButton).performClick()
        // Checked straight after the click, before any idling, so the loading view must appear at
        // once, not when the result arrives.
        assertEquals(View.VISIBLE, loading.visibility)
        TestDevice.waitUntil { activity.target().isNotEmpty() }
        assertEquals("Le chien mange du pain.", activity.target())
        assertEquals(View.GONE, loading.visibility)

        source.setText("El gato")
        activity.findViewById<View>(R.id.translateHiddenButton).performClick()
        // Waits for the exact text because the target still holds the previous translation, so an
        // isNotEmpty check would pass at once.
        TestDevice.waitUntil { activity.target() == "Le chat" }
        source.setText("La casa")
        source.onEditorAction(EditorInfo.IME_ACTION_DONE)
        TestDevice.waitUntil { activity.target() == "La maison" }
    }

    @Test
    fun yandexAnswersWhenGoogleIsDown() {
        val activity = TestDevice.launch().get()
        LocalServices.setDown("translate.google.com", true)
        activity.findViewById<EditText>(R.id.sourceText).setText("El perro come pan.")
        activity.findViewById<View>(R.id.translateButton).performClick()
        TestDevice.waitUntil { activity.target().isNotEmpty() }
        assertEquals("Le chien mange du pain.", activity.target())
    }

    @Test
    fun googleAnswerThatIsNotItsJsonFallsBackToYandexChunkByChunk() {
        val activity = TestDevice.launch().get()
        LocalServices.setGarbled("translate.google.com", true)
        // Two chunks of 240 characters at most: each is translated once.
        val result = activity.translate("El perro come pan. ".repeat(15))
        assertEquals(15, Regex("Le chien").findAll(result).count())
    }

    @Test
    fun aWordLongerThanALineAfterAFullLineIsCutByGoogleAndYandex() {
        // The 240 "a"s fill exactly one line, and the 300-character word that follows is longer
        // than a line. Removing all whitespace before comparing allows breaks at the cuts but
        // still requires every character to survive, in order.
        val text = "a".repeat(240) + " " + "b".repeat(300)
        val activity = TestDevice.launch().get()
        assertEquals(text.replace(" ", ""), activity.translate(text).replace(Regex("\\s"), ""))
        // Runs the same text again with Google down, so the second service's cutting is checked
        // too.
        LocalServices.setDown("translate.google.com", true)
        assertEquals(text.replace(" ", ""), activity.translate(text).replace(Regex("\\s"), ""))
    }

    @Test
    fun sharedTextIsTranslatedAtOnce() {
        // A plain-text ACTION_SEND intent must fill the source field and translate it without any
        // click.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "El perro come pan.")
        val activity = TestDevice.launch(intent).get()
        assertEquals("El perro come pan.", activity.findViewById<EditText>(R.id.sourceText).text.toString())
        TestDevice.waitUntil { activity.target().isNotEmpty() }
        assertEquals("Le chien mange du pain.", activity.target())
    }

    @Test
    fun swapExchangesLanguagesAndTranslatesBack() {
        val activity = TestDevice.launch().get()
        val source = activity.findViewById<EditText>(R.id.sourceText)
        activity.findViewById<View>(R.id.swapLang).performClick()
        // Idling before the check shows that swapping with an empty source starts no translation
        // that would fill the target.
        TestDevice.idle()
        assertEquals("", activity.target())
        assertEquals("Français", activity.findViewById<Spinner>(R.id.sourceLang).selectedItem)
        assertEquals("Español", activity.findViewById<Spinner>(R.id.targetLang).selectedItem)

        // The swap must move the target text into the source, which the check right after the
        // click confirms. It must also translate that text in the new direction.
        activity.findViewById<EditText>(R.id.targetText).setText("El perro come pan.")
        activity.findViewById<View>(R.id.swapLang).performClick()
        assertEquals("El perro come pan.", source.text.toString())
        TestDevice.waitUntil { activity.target() == "Le chien mange du pain." }
    }
}
