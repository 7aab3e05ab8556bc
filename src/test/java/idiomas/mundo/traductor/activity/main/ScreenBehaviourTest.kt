/*
 * Exercises MainActivity's screen behaviour: the language picker dialogs, the settings that filter
 * languages, the options menu, the two-press back exit, the typing mode and the rate prompt
 * timing. Each test starts from TestDevice.launch. Several tests launch a second activity to check
 * what the first one saved, such as the chosen language pair, the Hawk flag for the privacy item
 * or the rate timer.
 */
package idiomas.mundo.traductor.activity.main

import android.app.DialogFragment
import android.content.DialogInterface
import android.preference.CheckBoxPreference
import android.preference.MultiSelectListPreference
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.androidsx.rateme.RateMeDialogTimer
import com.orhanobut.hawk.Hawk
import idiomas.mundo.traductor.Constants
import idiomas.mundo.traductor.R
import idiomas.mundo.traductor.TestDevice
import idiomas.mundo.traductor.activity.settings.SettingsActivity
import idiomas.mundo.traductor.adapters.LanguageListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenBehaviourTest {
    /**
     * A single ACTION_DOWN at (1,1) with no ACTION_UP is what opens a spinner's picker dialog or
     * enters typing mode in these tests.
     */
    private fun touch(view: View) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    private fun MainActivity.spinner(id: Int) = findViewById<Spinner>(id)
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Clicks a row of the latest AlertDialog by position and returns the dialog so its list
     * adapter can be inspected afterwards.
     */
    private fun pickInDialog(position: Int): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, position, 0L)
        return dialog
    }

    @Test
    fun languagePickerShowsFlagsOrPlainListAndSavesThePair() {
        val activity = TestDevice.launch().get()
        touch(activity.spinner(R.id.sourceLang))
        // Row 2 of the source list is English; with the default settings the dialog uses
        // LanguageListAdapter and its rows carry a flag drawable.
        val flags = pickInDialog(2).listView
        assertTrue(flags.adapter is LanguageListAdapter)
        assertNotNull(flags.adapter.getView(1, null, flags).findViewById<ImageView>(R.id.row_icon).drawable)
        assertEquals("English", activity.spinner(R.id.sourceLang).selectedItem)

        // With show_flags false the next picker falls back to a plain adapter; row 5 of the target
        // list is Deutsch.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("show_flags", false).commit()
        touch(activity.spinner(R.id.targetLang))
        assertFalse(pickInDialog(5).listView.adapter is LanguageListAdapter)
        assertEquals("Deutsch", activity.spinner(R.id.targetLang).selectedItem)

        // A fresh launch must restore English and Deutsch, which shows the pair chosen in the
        // dialogs is saved beyond the activity.
        val next = TestDevice.launch().get()
        assertEquals("English", next.spinner(R.id.sourceLang).selectedItem)
        assertEquals("Deutsch", next.spinner(R.id.targetLang).selectedItem)
    }

    @Test
    fun settingsAreStoredWhereTheScreenReadsThemAndFilterTheLanguages() {
        val controller = TestDevice.launch()
        val activity = controller.get()
        touch(activity.spinner(R.id.sourceLang))
        // English is picked as source before the settings change, so the test can later check that
        // this choice survives the language filter.
        pickInDialog(2)
        shadowOf(activity).clickMenuItem(R.id.settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The preference widgets are changed on a separate SettingsActivity, and the asserts read
        // the same keys back from the default SharedPreferences.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        (settings.findPreference("auto_copy") as CheckBoxPreference).isChecked = true
        (settings.findPreference("show_flags") as CheckBoxPreference).isChecked = false
        (settings.findPreference("enabled_languages") as MultiSelectListPreference).values = setOf("en", "fr")
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        assertTrue(prefs.getBoolean("auto_copy", false))
        assertFalse(prefs.getBoolean("show_flags", true))

        // Pause and resume make the activity apply the new settings: with only en and fr enabled,
        // both spinners list Français before English.
        controller.pause().resume()
        val adapter = activity.spinner(R.id.sourceLang).adapter
        assertEquals(listOf("Français", "English"), (0 until adapter.count).map { adapter.getItem(it) })
        // The pair chosen before stays chosen, though the filter moved both.
        assertEquals("English", activity.spinner(R.id.sourceLang).selectedItem)
        assertEquals("Français", activity.spinner(R.id.targetLang).selectedItem)
    }

    @Test
    fun optionsMenuFeedbackRateAndPrivacy() {
        val activity = TestDevice.launch().get()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Both items start hidden, manage_privacy because the Hawk flag DISPLAY_MANAGE_PRIVACY is
        // not yet set.
        assertFalse(menu.findItem(R.id.test_max_ads).isVisible)
        assertFalse(menu.findItem(R.id.manage_privacy).isVisible)

        shadowOf(activity).clickMenuItem(R.id.send_feedback)
        // Feedback goes through a chooser whose inner EXTRA_INTENT has the app's email string as
        // its first recipient.
        val chooser = shadowOf(activity).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(activity.getString(R.string.email), chooser.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!![0])
        // With checkActivities(true), intents nothing resolves are not started, so the second
        // feedback click finds no email client and toasts instead.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity).clickMenuItem(R.id.send_feedback)
        assertEquals(activity.getString(R.string.no_email_clients), ShadowToast.getTextOfLatestToast())

        shadowOf(activity).clickMenuItem(R.id.rate_app)
        // The rate dialog is posted, so the looper is idled before its fragment is looked up by
        // the custom-dialog tag.
        TestDevice.idle()
        assertTrue((activity.fragmentManager.findFragmentByTag("custom-dialog") as DialogFragment).dialog!!.isShowing)

        // The flag set here makes the next launch show manage_privacy, and clicking it must add no
        // toast.
        Hawk.put(Constants.DISPLAY_MANAGE_PRIVACY, true)
        val next = TestDevice.launch().get()
        assertTrue(next.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.manage_privacy).isVisible)
        val toasts = ShadowToast.shownToastCount()
        shadowOf(next).clickMenuItem(R.id.manage_privacy)
        TestDevice.idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun backTwiceWithinTwoSecondsCloses() {
        val activity = TestDevice.launch().get()
        // Each wait of more than two seconds starts a fresh window, so the press after it only
        // toasts and the press right after that finishes the activity.
        Thread.sleep(2100)
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.press_exit), ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun typingModeHidesTheRestUntilKeyboardClosesOrTranslating() {
        val activity = TestDevice.launch().get()
        val source = activity.findViewById<EditText>(R.id.sourceText)
        // Touching the source field hides the selectors, the target, and the translate and voice
        // buttons. It shows translateHiddenButton, whose text names both languages.
        touch(source)
        TestDevice.idle()
        for (id in listOf(R.id.languageSelectorContainer, R.id.targetContainer, R.id.translateButton, R.id.translateVoiceButton)) {
            assertFalse(activity.shown(id))
        }
        val hidden = activity.findViewById<Button>(R.id.translateHiddenButton)
        assertTrue(hidden.visibility == View.VISIBLE && hidden.text.contains("Español") && hidden.text.contains("Français"))

        val bottom = source.bottom
        // Moving the field's bottom up keeps typing mode; moving it below its old bottom leaves
        // typing mode, restores the screen and hides translateHiddenButton.
        source.layout(source.left, source.top, source.right, bottom - 100)
        assertFalse(activity.shown(R.id.targetContainer))
        source.layout(source.left, source.top, source.right, bottom + 100)
        assertTrue(activity.shown(R.id.targetContainer) && activity.shown(R.id.languageSelectorContainer))
        assertFalse(hidden.visibility == View.VISIBLE)

        // After typing mode is entered again, tapping translateHiddenButton also leaves it.
        touch(source)
        hidden.performClick()
        assertTrue(activity.shown(R.id.targetContainer) && !hidden.isShown)
    }

    @Test
    fun ratePromptShowsAfterFiveLaunchesAndHundredDaysAndCrossClearsTheTimer() {
        // The rate timer keeps its first-launch time in the rateme_timer preferences, and each
        // launch first backdates that time by the given number of days.
        val timer = RuntimeEnvironment.getApplication().getSharedPreferences("rateme_timer", 0)
        fun launchAfterDays(days: Long) = TestDevice.also {
            timer.edit().putLong("first_launch", System.currentTimeMillis() - Duration.ofDays(days).toMillis()).commit()
        }.launch().get().fragmentManager.findFragmentByTag("custom-dialog")
        // Four launches at 100 days and a fifth at 99 show no prompt; the sixth, again at 100
        // days, must show it.
        for (launch in 1..4) assertEquals(null, launchAfterDays(100))
        assertEquals(null, launchAfterDays(99))
        val rate = launchAfterDays(100) as DialogFragment
        val activity = rate.activity
        val dialog = rate.dialog as android.app.AlertDialog
        // After the negative button, shouldShowRateDialog with limits of 0 days and 1 launch is
        // false, and it turns true once onStart records a new start.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestDevice.idle()
        assertFalse(RateMeDialogTimer.shouldShowRateDialog(activity, 0, 1))
        RateMeDialogTimer.onStart(activity)
        assertTrue(RateMeDialogTimer.shouldShowRateDialog(activity, 0, 1))
    }
}
