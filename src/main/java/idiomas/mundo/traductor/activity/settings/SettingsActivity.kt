package idiomas.mundo.traductor.activity.settings

import android.os.Bundle
import android.preference.PreferenceActivity
import idiomas.mundo.traductor.R

/**
 * Settings kept in the default SharedPreferences, where MainActivity reads them: auto_copy,
 * show_flags and enabled_languages.
 */
class SettingsActivity : PreferenceActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
    }
}
