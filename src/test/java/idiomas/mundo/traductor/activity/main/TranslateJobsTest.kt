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
    private fun MainActivity.target() = findViewById<EditText>(R.id.targetText).text.toString().trim()

    @After
    fun servicesUp() = LocalServices.setDown("translate.google.com", false)

    @Test
    fun translateButtonHiddenButtonAndDoneTranslate() {
        val activity = TestDevice.launch().get()
        val source = activity.findViewById<EditText>(R.id.sourceText)
        val loading = activity.findViewById<View>(R.id.loading)
        source.setText("El perro come pan.")
        activity.findViewById<View>(R.id.translateButton).performClick()
        assertEquals(View.VISIBLE, loading.visibility)
        TestDevice.waitUntil { activity.target().isNotEmpty() }
        assertEquals("Le chien mange du pain.", activity.target())
        assertEquals(View.GONE, loading.visibility)

        source.setText("El gato")
        activity.findViewById<View>(R.id.translateHiddenButton).performClick()
        TestDevice.waitUntil { activity.target() == "Le chat" }
        source.setText("La casa")
        source.onEditorAction(EditorInfo.IME_ACTION_DONE)
        TestDevice.waitUntil { activity.target() == "La maison" }
    }

    @Test
    fun yandexAnswersWhenGoogleIsDown() {
        LocalServices.setDown("translate.google.com", true)
        val activity = TestDevice.launch().get()
        activity.findViewById<EditText>(R.id.sourceText).setText("El perro come pan.")
        activity.findViewById<View>(R.id.translateButton).performClick()
        TestDevice.waitUntil { activity.target().isNotEmpty() }
        assertEquals("Le chien mange du pain.", activity.target())
    }

    @Test
    fun sharedTextIsTranslatedAtOnce() {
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
        TestDevice.idle()
        assertEquals("", activity.target())
        assertEquals("Français", activity.findViewById<Spinner>(R.id.sourceLang).selectedItem)
        assertEquals("Español", activity.findViewById<Spinner>(R.id.targetLang).selectedItem)

        activity.findViewById<EditText>(R.id.targetText).setText("El perro come pan.")
        activity.findViewById<View>(R.id.swapLang).performClick()
        assertEquals("El perro come pan.", source.text.toString())
        TestDevice.waitUntil { activity.target() == "Le chien mange du pain." }
    }
}
