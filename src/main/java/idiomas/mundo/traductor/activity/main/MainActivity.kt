package idiomas.mundo.traductor.activity.main

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.os.StrictMode.VmPolicy
import android.preference.PreferenceManager
import android.speech.RecognizerIntent
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.KeyEvent
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.View.OnTouchListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.androidsx.rateme.RateMeDialogTimer
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.orhanobut.hawk.Hawk
import com.robohorse.gpversionchecker.GPVersionChecker
import com.robohorse.gpversionchecker.domain.CheckingStrategy

import idiomas.mundo.traductor.Constants
import idiomas.mundo.traductor.R
import idiomas.mundo.traductor.activity.BaseActivity
import idiomas.mundo.traductor.activity.settings.SettingsActivity
import idiomas.mundo.traductor.adapters.LanguageListAdapter
import idiomas.mundo.traductor.lib.GoogleTranslate
import idiomas.mundo.traductor.lib.SpaceOCR
import idiomas.mundo.traductor.lib.TranslateListener
import idiomas.mundo.traductor.lib.YandexTranslate
import idiomas.mundo.traductor.model.ImageResponse
import idiomas.mundo.traductor.model.SpaceOCRResponse
import idiomas.mundo.traductor.model.Upload
import idiomas.mundo.traductor.services.UploadService
import idiomas.mundo.traductor.util.AdsUtils
import idiomas.mundo.traductor.util.Helper
import idiomas.mundo.traductor.util.ImageHelper
import idiomas.mundo.traductor.util.IntentHelper

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import java.util.LinkedHashSet
import java.util.Locale

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Main translation screen. It takes text typed in, shared from other apps, dictated or read from
 * an image, and translates it. Results come back through TranslateListener.textResult, which
 * AsyncTranslate calls on this activity.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, TranslateListener {
    private lateinit var prefs: SharedPreferences
    private lateinit var preferences: SharedPreferences
    private lateinit var upload: Upload
    private lateinit var DEVICE_ID: String
    private var languages: Array<String> = arrayOf()
    private var languagesCodes: Array<String> = arrayOf()
    lateinit var player: MediaPlayer
    @Volatile var th: Thread? = null
    private var firstRun: Boolean = false
    private var selectingLanguage: Boolean = false

    private var hiddenUI: Boolean = false
    private val hideUI: Boolean = true
    private var beforeBottom: Int = 0

    private lateinit var languageAdapter: LanguageListAdapter
    private lateinit var languagesAdapter: ArrayAdapter<String>
    private lateinit var selectedSpinner: Spinner

    lateinit var swapLangButton: ImageButton
    lateinit var sourcePlayButton: ImageButton
    lateinit var clearFieldsButton: ImageButton
    lateinit var targetPlayButton: ImageButton
    lateinit var sourcePauseButton: ImageButton
    lateinit var targetPauseButton: ImageButton
    lateinit var sourceSpeechButton: ImageButton
    lateinit var targetCopyButton: ImageButton

    lateinit var sourceEditText: EditText
    lateinit var targetEditText: EditText
    lateinit var loadingHolder: RelativeLayout
    lateinit var targetContainer: LinearLayout
    lateinit var languageSelectorContainer: LinearLayout

    lateinit var translateButton: FloatingActionButton
    lateinit var translateCameraButton: FloatingActionButton
    lateinit var translateVoiceButton: FloatingActionButton
    lateinit var translateHiddenButton: Button

    lateinit var sourceLangSpinner: Spinner
    lateinit var targetLangSpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // init the checker instance
        try {
            // Any failure while setting up the version checker is swallowed, so startup continues
            // without it.
            val versionChecker = GPVersionChecker.Builder(this).create()
            versionChecker
                .setCheckingStrategy(CheckingStrategy.ONE_PER_DAY)
        } catch (e: Exception) {
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val policy = VmPolicy.Builder().build()
        StrictMode.setVmPolicy(policy)

        player = MediaPlayer()

        DEVICE_ID = Helper.getDeviceID(this.applicationContext)

        Helper.isOnline(this, true)

        translateButton = findViewById(R.id.translateButton)
        translateButton.setOnClickListener(translate)

        translateCameraButton = findViewById(R.id.translateCameraButton)
        translateCameraButton.setOnClickListener(translateCamera)

        translateVoiceButton = findViewById(R.id.translateVoiceButton)
        translateVoiceButton.setOnClickListener(speechText)

        translateHiddenButton = findViewById(R.id.translateHiddenButton)
        translateHiddenButton.setOnClickListener(translate)

        //load preferences
        loadPreferences()
        //load languages
        loadLanguages()

        sourceEditText = findViewById<EditText>(R.id.sourceText)
        //add button label
        sourceEditText.setImeActionLabel(getString(R.string.translate), KeyEvent.KEYCODE_ENTER)
        //request focus on edit text
        sourceEditText.isFocusableInTouchMode = true
        sourceEditText.requestFocus()
        sourceEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            //debug out action code
            Log.v("TTTTTTTT", " $actionId")
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    //call translate
                    translate()
                    return@OnEditorActionListener true
                }
            }
            false
        })

        targetEditText = findViewById(R.id.targetText)

        // Returning false leaves the touch unconsumed, so the EditText still places the cursor and
        // opens the keyboard.
        sourceEditText.setOnTouchListener(OnTouchListener { v, event -> //hide interface for not distract the user
            hideUI()
            false
        })

        sourceEditText.setOnLongClickListener { //hide interface for not distract the user
            hideUI()
            false
        }

        //add swap language button
        swapLangButton = findViewById(R.id.swapLang)
        swapLangButton.setOnClickListener(swapLanguage)

        //get loading holder from layout
        loadingHolder = findViewById(R.id.loading)

        //get target container for hidding or show it and another elements
        targetContainer = findViewById(R.id.targetContainer)

        //get language selector for hidding or show it and another elements
        languageSelectorContainer = findViewById(R.id.languageSelectorContainer)

        //add source button
        sourcePlayButton = findViewById(R.id.sourcePlay)
        sourcePlayButton.setOnClickListener(playSourceTTS)

        //add target button
        targetPlayButton = findViewById(R.id.targetPlay)
        targetPlayButton.setOnClickListener(playTargetTTS)

        // add source pause button
        sourcePauseButton = findViewById(R.id.sourcePause)
        sourcePauseButton.setOnClickListener(stopPlayer)

        // add target pause button
        targetPauseButton = findViewById(R.id.targetPause)
        targetPauseButton.setOnClickListener(stopPlayer)

        clearFieldsButton = findViewById(R.id.clearFields)
        clearFieldsButton.setOnClickListener(clearFields)

        // add source speech button
        sourceSpeechButton = findViewById(R.id.sourceSpeech)
        sourceSpeechButton.setOnClickListener(speechText)

        // add target copy button
        targetCopyButton = findViewById(R.id.targetCopy)
        targetCopyButton.setOnClickListener(targetCopy)

        //check if this is first start in the life of app
        if (prefs.getBoolean("firstStart", true)) {
            firstRun = true
            val editor = prefs.edit()
            editor.putBoolean("firstStart", false)
            editor.apply()
        }
        //receive intents for translate action
        val action = intent.action
        val type = intent.type
        // Only a text/plain ACTION_SEND is handled here. Its text goes straight into the source
        // field and is translated at once. A missing EXTRA_TEXT leaves the field empty, and
        // translate() then shows the empty-text toast.
        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                sourceEditText.setText(sharedText)
                translate()
            }
        }

        //check number of times app is called
        RateMeDialogTimer.onStart(this)
        val showRateApp = RateMeDialogTimer.shouldShowRateDialog(this, 100, 5)
        if (showRateApp) {
            Helper.showCustomRateMeDialog(this.applicationContext, this.fragmentManager)
        }

        loadMaxAds()
    }

    private fun loadMaxAds() {
        val maxAdView: MaxAdView = findViewById(R.id.max_ad_view)
        AdsUtils.loadBanner(this, maxAdView)
        AdsUtils.loadInterstitial(this)
    }

    override fun onResume() {
        super.onResume()
        // Languages are rebuilt on every resume so that changes to the enabled-language filter in
        // settings take effect. This also reapplies the saved spinner positions and listeners. On
        // a fresh start it runs after the call in onCreate.
        loadLanguages()
    }

    override fun onBackPressed() {
        //check if onBackPressed, show UI, because if we have keyboard shown need to hide
        showUI()
        // Exit needs two back presses within 2000 ms. For example, a first press at 10,000 ms
        // shows the toast, and a second press before 12,000 ms exits. backPressed lives in the
        // companion object, so it outlasts this instance for the life of the process.
        if (backPressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed()
        } else {
            Toast.makeText(applicationContext, resources.getString(R.string.press_exit), Toast.LENGTH_SHORT).show()
            backPressed = System.currentTimeMillis()
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // The mediation debugger entry is always hidden. The privacy entry appears only when the
        // stored Hawk flag is true, and it defaults to false.
        val menuMaxAds = menu.findItem(R.id.test_max_ads)
        menuMaxAds.isVisible = false

        val menuManagePrivacy = menu.findItem(R.id.manage_privacy)
        val shouldDisplayAppLovinConsentFlow: Boolean =
            Hawk.get(Constants.DISPLAY_MANAGE_PRIVACY, false)
        menuManagePrivacy.isVisible = shouldDisplayAppLovinConsentFlow

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.send_feedback -> {
                sendEmail()
                return true
            }
            R.id.rate_app -> {
                Helper.showCustomRateMeDialog(applicationContext, fragmentManager)
                return true
            }
            R.id.test_max_ads -> {
                AppLovinSdk.getInstance(this).showMediationDebugger()
                return true
            }
            R.id.manage_privacy -> {
                showAppLovinConsentFlow()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun showAppLovinConsentFlow() {
        val cmpService = AppLovinSdk.getInstance(this).cmpService

        cmpService.showCmpForExistingUser(this) { error ->
            if (error != null) {
                Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        return true
    }

    private fun sendEmail() {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type limits the chooser to apps that handle email. With no such app,
        // the toast is shown.
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.email)))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[TRADUCTOR] Feedback")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)))
        } catch (ex: android.content.ActivityNotFoundException) {
            Toast.makeText(this, R.string.no_email_clients, Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadPreferences() {
        //prefs for checking if is first start
        prefs = this.getPreferences(Context.MODE_PRIVATE)
        //default shared preferences of the app
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
    }

    /**
     * Rebuilds the name and code arrays, which must stay index-aligned: languages[i] names
     * languagesCodes[i]. A null or empty "enabled_languages" set keeps the full resource lists.
     */
    private fun loadLanguages() {
        //get languages list names and codes on arrays
        languages = resources.getStringArray(R.array.langs)
        val allCodes = resources.getStringArray(R.array.langscodes)
        languagesCodes = allCodes

        //get languages codes enabled in preferences
        val enabledLanguages = preferences.getStringSet("enabled_languages", null)
        //check if is enabled (selected at least 1 language code)
        if (enabledLanguages != null && enabledLanguages.size > 0) {
            //is enabled languages filter, we store results in set for not duplicates
            val listLanguagesCodes: MutableSet<String> = LinkedHashSet()
            val listLanguages: MutableSet<String> = LinkedHashSet()
            var i = 0
            // Resource order is kept and unselected codes are dropped. For example, names
            // [English, Spanish, French], codes [en, es, fr] and enabled {fr, en} give [English,
            // French] and [en, fr]. A code whose index has no matching name is skipped.
            for (code in languagesCodes) {
                //find the code in enabled languages list
                if (enabledLanguages.contains(code) && i < languages.size) {
                    listLanguagesCodes.add(code)
                    listLanguages.add(languages[i])
                }
                i++
            }
            //languages and languages codes translated to array
            languages = listLanguages.toTypedArray()
            languagesCodes = listLanguagesCodes.toTypedArray()
        }
        //languages adapter with flags and selectable textview
        languageAdapter = LanguageListAdapter(applicationContext, R.layout.language_row, languages, languagesCodes)
        //languages adapter for spinner adapter
        languagesAdapter = ArrayAdapter(applicationContext, R.layout.language_item, languages)

        //retrieve spinners slots
        sourceLangSpinner = findViewById(R.id.sourceLang)
        targetLangSpinner = findViewById(R.id.targetLang)

        sourceLangSpinner.adapter = languagesAdapter
        targetLangSpinner.adapter = languagesAdapter
        //if use image on dialog language selector
        sourceLangSpinner.setOnTouchListener(OnTouchListener { v, event ->
            if (!selectingLanguage) {
                selectLanguageDialog(sourceLangSpinner)
            }
            true
        })
        targetLangSpinner.setOnTouchListener(OnTouchListener { v, event ->
            if (!selectingLanguage) {
                selectLanguageDialog(targetLangSpinner)
            }
            true
        })

        //get selected languages stored in preferences on build, from the full list to the shown one
        val posSource = languagesCodes.indexOf(allCodes.getOrNull(prefs.getInt("sourceSelect", 0)))
        val posTarget = languagesCodes.indexOf(allCodes.getOrNull(prefs.getInt("targetSelect", 1)))
        //a language the filter left out gives way to the first ones shown
        sourceLangSpinner.setSelection(maxOf(posSource, 0))
        targetLangSpinner.setSelection(if (posTarget >= 0) posTarget else minOf(1, languagesCodes.size - 1))
    }

    /**
     * Stores positions in the full language list, which the enabled-language filter doesn't move,
     * in the activity-private preferences read by loadLanguages.
     */
    private fun saveLanguages() {
        val allCodes = resources.getStringArray(R.array.langscodes)
        val editor = prefs.edit()
        editor.putInt("sourceSelect", allCodes.indexOf(getLangCode(sourceLangSpinner.selectedItemPosition)))
        editor.apply()
        editor.putInt("targetSelect", allCodes.indexOf(getLangCode(targetLangSpinner.selectedItemPosition)))
        editor.apply()
    }

    /**
     * pos must be a valid index into the current languagesCodes, or the array access throws.
     * Callers pass selectedItemId, which for an ArrayAdapter equals the position.
     */
    private fun getLangCode(pos: Int): String {
        return languagesCodes[pos]
    }

    /**
     * Opens a language picker for the given spinner. The flag and plain variants both list items
     * in the same order as the spinner adapter, so a dialog position maps directly to a spinner
     * position.
     */
    private fun selectLanguageDialog(spinner: Spinner) {
        //stablish that we are choosing an language
        selectingLanguage = true
        //saved selected spinner for selected it on dialog
        selectedSpinner = spinner
        //prepare the dialog builder
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.select_language))
        //stablish if we set the language with image or not
        if (preferences.getBoolean("show_flags", true)) {
            builder.setAdapter(languageAdapter, selectLangDialogListener)
        } else {
            builder.setItems(languages, selectLangDialogListener)
        }
        //add listener for cancel or dismiss option
        builder.setOnCancelListener { selectingLanguage = false }
        builder.setOnDismissListener { selectingLanguage = false }
        //creating and showing the created dialog
        val alert: AlertDialog = builder.create()
        alert.show()
    }

    var selectLangDialogListener = DialogInterface.OnClickListener { dialog, pos -> //set the selected item
        selectedSpinner.setSelection(pos)
        //for refresh the spinner slot
        languagesAdapter.notifyDataSetChanged()
        //stablish that the language selecting is finished
        selectingLanguage = false
        //save selected languages
        saveLanguages()
        //dismiss dialog
        dialog.dismiss()
    }

    /**
     * Swaps the two selections and moves the current translation into the source field. The new
     * source is then translated in the swapped direction. If the target was empty, the source is
     * cleared and nothing is translated.
     */
    var swapLanguage = View.OnClickListener {
        //get selected languages on spinners
        val sSelect = sourceLangSpinner.selectedItemId.toInt()
        val tSelect = targetLangSpinner.selectedItemId.toInt()
        //swap the selected languages on spinners
        sourceLangSpinner.setSelection(tSelect)
        targetLangSpinner.setSelection(sSelect)
        //refresh adapter for show selected languages on spinners
        languagesAdapter.notifyDataSetChanged()
        //if target text edit has translated text, we add this to source text
        val tText = targetEditText.text.toString()
        sourceEditText.setText(tText)
        //check if translated text not is empty
        if (sourceEditText.text.toString() != "") {
            //call for translate source to target text
            translate()
        }
        //save selected languages
        saveLanguages()
    }

    var translate = View.OnClickListener { translate() }

    var translateCamera = View.OnClickListener { translateCamera() }

    /**
     * Buttons are reset first, so at most one pause button is visible while audio for one side
     * plays.
     */
    var playSourceTTS = View.OnClickListener {
        showUI()
        hideKeyboard()
        resetPlayerButtons()
        //check that sourceEditText not is empty
        if (sourceEditText.text.length > 0) {
            //change visibility buttons
            sourcePauseButton.visibility = View.VISIBLE
            sourcePlayButton.visibility = View.GONE
            //execute google translate voice player
            val langCode = getLangCode(sourceLangSpinner.selectedItemId.toInt())
            playGoogle(langCode, sourceEditText.text.toString(), DEVICE_ID)
        } else { //show toast for warning to the user
            Toast.makeText(applicationContext, resources.getString(R.string.text_play_empty), Toast.LENGTH_SHORT)
                .show()
        }
    }

    var playTargetTTS = View.OnClickListener {
        showUI()
        hideKeyboard()
        resetPlayerButtons()
        if (targetEditText.text.length > 0) {
            targetPauseButton.visibility = View.VISIBLE
            targetPlayButton.visibility = View.GONE
            val langCode = getLangCode(targetLangSpinner.selectedItemId.toInt())
            playGoogle(langCode, targetEditText.text.toString(), DEVICE_ID)
        } else { //show toast for warning to the user
            Toast.makeText(applicationContext, resources.getString(R.string.text_play_empty), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * A released MediaPlayer cannot be reused, so a fresh instance replaces it before any later
     * playback.
     */
    var stopPlayer = View.OnClickListener { //show UI
        showUI()
        synchronized(this@MainActivity) {
            //a download still running must not start playing
            th = null
            //stop mediaplayer and release
            player.release()
            //new Mediaplayer object
            player = MediaPlayer()
        }
        //reset player button
        resetPlayerButtons()
    }

    var clearFields = View.OnClickListener {
        sourceEditText.setText("")
        targetEditText.setText("")
    }

    /**
     * Without an app that handles speech recognition, the store page is opened instead. The
     * recognized text comes back in onActivityResult under RECOGNIZER_REQUEST_CODE.
     */
    var speechText = View.OnClickListener {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.talk))
            startActivityForResult(intent, RECOGNIZER_REQUEST_CODE)
        } catch (act: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://market.android.com/details?id=com.google.android.tts")
                )
            )
        }
    }

    var targetCopy = View.OnClickListener {
        if (targetEditText.text.length > 0) {
            copyTranslation()
        } else {
            Toast.makeText(applicationContext, resources.getString(R.string.text_play_empty), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * An interstitial is shown, and the keyboard and UI are restored, before any check on
     * connectivity or empty input. Exceptions are only logged.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun translate() {
        AdsUtils.displayInterstitial()
        hideKeyboard()
        //show UI
        showUI()
        try {
            if (Helper.isOnline(this, true)) {
                //check that sourceEditText not is empty
                if (sourceEditText.text.length > 0) {
                    //execute google translate
                    AsyncTranslate(this).execute(
                        getLangCode(sourceLangSpinner.selectedItemId.toInt()),
                        getLangCode(targetLangSpinner.selectedItemId.toInt()),
                        sourceEditText.text.toString()
                    )
                    //close keyboard
                    hideKeyboard()
                } else { //show toast for warning to the user
                    Toast.makeText(applicationContext, resources.getString(R.string.text_play_empty), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun translateCamera() {
        IntentHelper.selectFile(this)
    }

    private fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun textResult(result: String) {
        targetEditText.setText(result)
    }

    //Google Translate TTS
    private fun playGoogle(lang: String, text: String, deviceId: String) {
        try {
            //prepare url
            val url = "https://translate.google.com/translate_tts?ie=utf-8&client=at&total=1&idx=0&prev=target&&tl=" + lang + "&textlen=" + text.length + "&q=" + URLEncoder.encode(text, "utf-8")
            // Network and file work run on a separate thread. The handle is kept in th.
            val th: Thread = Thread(Runnable {
                try {
                    //stablish connection
                    val conexion: URLConnection = URL(url).openConnection()
                    //set custom user agent
                    conexion.setRequestProperty(
                        "User-Agent",
                        "AndroidTranslate/4.4.0.RC01.104701208-44000162 5.1.1 phone GTR_TRANS_WLOPV1_ANDROID GTR_TRANS_WLOPV1_DE_EN_AR"
                    )
                    //open input connection
                    val input = conexion.getInputStream()
                    //save audio file on cache directory
                    val tempFile = File(cacheDir, "mediafile")
                    //output stream with the created file
                    val output = FileOutputStream(tempFile)
                    //array for data buffer
                    val data = ByteArray(16 * 1024)
                    //size of readed data
                    var count: Int
                    try {
                        //for each data block saved on file
                        while (input.read(data).also { count = it } > 0) {
                            //output to file
                            output.write(data, 0, count)
                        }
                        //stop downloading data and put into the file
                        output.flush()
                    } finally {
                        //close output and input streams, also when the download breaks off
                        output.close()
                        input.close()
                    }
                    // The player is swapped by one thread at a time, and only by the newest
                    // download: a later play or a pause took over from an older one.
                    synchronized(this@MainActivity) {
                        if (this@MainActivity.th !== Thread.currentThread()) return@Runnable
                        //stop mediaplayer and release
                        player.release()
                        //new Mediaplayer object
                        player = MediaPlayer()
                        //OnCompletionListener for reset buttons player when finished the audio
                        player.setOnCompletionListener(OnCompletionListener { mp ->
                            mp.release()
                            resetPlayerButtons()
                        })
                        //get saved temp file
                        val fis = FileInputStream(tempFile)
                        //set type stream media player
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                        //set source data file
                        player.setDataSource(fis.fd)
                        fis.close()
                        //prepare data file
                        player.prepareAsync()
                        //start when the audio source will be ready
                        player.setOnPreparedListener { mp -> mp.start() }
                    }
                } catch (ex: IOException) {
                    ex.printStackTrace() //print error
                    //show UI
                    runOnUiThread {
                        //reset player buttons
                        resetPlayerButtons()
                        // On an IO error the message is chosen by the played text's length. Over 200
                        // characters shows the too-long message, and anything shorter shows the
                        // unsupported-language message.
                        if (text.length > 200) {
                            Toast.makeText(this, R.string.too_much_long_text, Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(this, R.string.not_supported_lang_voice, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            })
            //set thread for play state
            this.th = th
            th.start()
        } catch (e: UnsupportedEncodingException) {
            resetPlayerButtons()
            e.printStackTrace()
        }
    }

    private fun copyTranslation() {
        val clipboard: ClipboardManager? = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("TRANSLATION", targetEditText.text)
        // Clipboard service lookup is not expected to return null for an activity context.
        clipboard!!.setPrimaryClip(clip)
        Toast.makeText(applicationContext, R.string.text_copied_clipboard, Toast.LENGTH_LONG).show()
    }

    private fun resetPlayerButtons() {
        sourcePauseButton.setVisibility(View.GONE)
        targetPauseButton.setVisibility(View.GONE)
        sourcePlayButton.setVisibility(View.VISIBLE)
        targetPlayButton.visibility = View.VISIBLE
    }

    /**
     * Runs only in portrait and only once until showUI clears hiddenUI. It records the field's
     * bottom before hiding anything, for use by hideKeyboardListener. The floating buttons are
     * replaced by a plain button labeled with the language pair.
     */
    private fun hideUI() {
        //check if the setting is enable
        if (hideUI) {
            //check if orientation is in portrait
            val configuration = resources.configuration
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //check that hiddenUI flag is false
                if (!hiddenUI) {
                    //edit text request focus
                    sourceEditText.requestFocus()
                    //change text on translate button
                    changeBtnTranslateTxt()
                    //set beforeBottom according to sourceEditText bottom value
                    beforeBottom = sourceEditText.bottom
                    //we add keyboard listener for check that keyboard is hidden on sourceEditText loses the focus
                    sourceEditText.addOnLayoutChangeListener(hideKeyboardListener)
                    //hide all elements of UI
                    languageSelectorContainer.visibility = View.GONE
                    targetContainer.visibility = View.GONE
                    translateButton.hide()
                    translateCameraButton.hide()
                    translateVoiceButton.hide()
                    sourcePlayButton.visibility = View.GONE
                    //show not FAB translate button
                    translateHiddenButton.visibility = View.VISIBLE
                    //we set the hiddenUI flag for true
                    hiddenUI = true
                }
            }
        }
    }

    /**
     * Also runs when the UI was not hidden. It removes the layout listener and refreshes the
     * spinners in portrait on every call.
     */
    private fun showUI() {
        //check if the setting is enable
        if (hideUI) {
            //check if orientation is in portrait
            val configuration = resources.configuration
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                sourceEditText.removeOnLayoutChangeListener(hideKeyboardListener)
                //show all elements of UI
                languageSelectorContainer.visibility = View.VISIBLE
                targetContainer.visibility = View.VISIBLE
                translateButton.show()
                translateCameraButton.show()
                translateVoiceButton.show()
                sourcePlayButton.visibility = View.VISIBLE
                //hidden not FAB translate button
                translateHiddenButton.visibility = View.GONE
                //we set the hiddenUI flag for false
                hiddenUI = false
                //refresh the spinner slot
                languagesAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Closing the keyboard makes the source field grow, which raises its bottom. The UI is shown
     * only when the field grows past the bottom recorded in hideUI and did not already sit at that
     * bottom. For example, with beforeBottom 800, opening the keyboard shrinks the bottom to 600,
     * and closing it grows it to 1200. Since 1200 > 800 and 600 ≠ 800, showUI runs once.
     */
    var hideKeyboardListener = OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
        //listener in the edit text for check when the keyboard is hidden for showing again interface
        if (bottom > oldBottom) {
            //check if the keyboard is hidden according to sourceEditText sizes
            //we check the sourceEditText old size for prevent double calls to showUI
            // for resize due to the keyboard and resize by user
            if (bottom > beforeBottom) {
                //is different, so the keyboard is hidden or not shown
                //show the UI
                if (oldBottom != beforeBottom) { //show UI
                    showUI()
                }
            }
        }
    }

    /**
     * Builds a two-line HTML label: "translate" on top, then the source and target names in a
     * smaller grey font joined by an HTML character reference. Html.fromHtml turns the markup into
     * styled text. selectedItem is a String because the spinner adapter is an
     * ArrayAdapter<String>.
     */
    private fun changeBtnTranslateTxt() {
        val translate = resources.getString(R.string.translate)
        val sourceLang = sourceLangSpinner.selectedItem as String
        val targetLang = targetLangSpinner.selectedItem as String
        val languages = "$sourceLang &#10140; $targetLang"
        val htmlTxt = "$translate<br><font color=#636363><small>$languages</small></font>"
        translateHiddenButton.text = Html.fromHtml(htmlTxt)
    }

    private fun createUpload(image: File) {
        upload = Upload()
        upload.image = image
        upload.title = ""
        upload.description = ""
    }

    /**
     * Speech results put the first recognized phrase in the source field and translate it.
     * RECOGNIZER_REQUEST_CODE is 1234, so it cannot also match the photo request codes below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RECOGNIZER_REQUEST_CODE && resultCode == RESULT_OK) {
            //put the first recognized phrase in the source text
            val matches = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            sourceEditText.setText(matches!![0])
            translate()
        }
        if (resultCode == RESULT_OK) {
            // A camera photo: reads temp.jpg from the public Pictures directory, resamples and rotates it,
            // and writes it back to the same file as JPEG at quality 55. That file is then
            // uploaded.
            if (requestCode == IntentHelper.CAMERA_REQUEST_CODE) {
                val outFile =
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp.jpg")
                try {
                    val myBitmap = BitmapFactory.decodeFile(outFile.path)
                    val originalBitmap: Bitmap =
                        ImageHelper.handleSamplingAndRotationBitmap(applicationContext, Uri.fromFile(outFile))
                    val out = FileOutputStream(outFile)
                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 55, out)
                    out.flush()
                    out.close()
                    myBitmap.recycle()
                    originalBitmap.recycle()
                    createUpload(outFile)
                    loadingHolder.visibility = View.VISIBLE
                    UploadService(this).Execute(upload, UiCallback())
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else if (requestCode == IntentHelper.GALLERY_REQUEST_CODE) {
                // A gallery pick resolves the returned content URI to a file path and uploads that file as
                // it is.
                val fileName = Helper.getPath(data!!.data, this)
                createUpload(File(fileName))
                loadingHolder.visibility = View.VISIBLE
                UploadService(this).Execute(upload, UiCallback())
            }
        }
    }

    /**
     * Handles an image upload. On success, the uploaded image link is sent to OCR using the source
     * language selected at that moment, mapped through Helper.getOCRLangCode.
     */
    private inner class UiCallback : Callback<ImageResponse> {
        override fun success(t: ImageResponse, response: Response) {
            loadingHolder.visibility = View.GONE
            val sourceLangCode = getLangCode(sourceLangSpinner.selectedItemPosition)
            loadingHolder.visibility = View.VISIBLE
            val ocr = SpaceOCR(this@MainActivity)
            ocr.Execute(t.data.link, Helper.getOCRLangCode(sourceLangCode), object : Callback<SpaceOCRResponse> {
                override fun success(t: SpaceOCRResponse, response: retrofit.client.Response) {
                    loadingHolder.visibility = View.GONE
                    var text: String? = null
                    // Only the first parsed result is used. Null, empty or missing results show
                    // "No text found!" instead of translating.
                    if (t.parsedResults != null) {
                        if (t.parsedResults!!.size > 0) {
                            text = t.parsedResults!![0].parsedText
                        }
                    }
                    if (text != null && text.isNotEmpty()) {
                        Log.v("FINALLY_SHIT", text)
                        sourceEditText.setText(text)
                        translate()
                    } else {
                        Toast.makeText(this@MainActivity, "No text found!", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(error: RetrofitError?) {}
            })
        }

        override fun failure(error: RetrofitError?) {
            loadingHolder.visibility = View.GONE
        }
    }

    /**
     * Translates on a background thread. The arguments must be, in order, the source code, the
     * target code and the text. The context must implement TranslateListener, or the cast throws.
     */
    inner class AsyncTranslate(c: Context) : AsyncTask<String, Void, String>() {
        private val listener: TranslateListener = c as TranslateListener

        override fun onPreExecute() { //set loading true
            loadingHolder.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg args: String): String {
            //get arguments
            val sCode = args[0] //source lang code
            val tCode = args[1] //target lang code
            val text = args[2] //text for translate
            var result: String = GoogleTranslate().translate(text, sCode, tCode)
            //fall back to Yandex when Google returns nothing or the untranslated text (GoogleTranslate ends each chunk with CRLF)
            if (result.trim().lowercase(Locale.getDefault()) == text.trim().lowercase(Locale.getDefault()) || result.trim() == "") {
                result = YandexTranslate().translate(text, sCode, tCode)
            }
            return result
        }

        /**
         * Runs on the main thread. The result is set in the target field before auto-copy, so the
         * clipboard receives the new translation.
         */
        override fun onPostExecute(result: String) {
            //set loading false
            loadingHolder.visibility = View.GONE
            //return callback for set text on target text
            listener.textResult(result)
            //check if auto copy description is enable
            if (preferences.getBoolean("auto_copy", false)) {
                //copy the translation
                copyTranslation()
            }
        }
    }

    /**
     * backPressed is shared across activity instances in the process. RECOGNIZER_REQUEST_CODE
     * identifies speech results in onActivityResult.
     */
    companion object {
        private var backPressed: Long = 0
        var RECOGNIZER_REQUEST_CODE = 1234
    }
}
