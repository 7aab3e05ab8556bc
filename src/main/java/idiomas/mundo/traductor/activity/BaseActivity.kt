package idiomas.mundo.traductor.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * AppCompat base of the app's screens.
 */
abstract class BaseActivity : AppCompatActivity()
