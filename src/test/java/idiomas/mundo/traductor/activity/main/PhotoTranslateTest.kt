/*
 * Drives photo translation through the camera button's dialog, the capture or pick intent it
 * starts, and a generated JPEG handed back as that intent's result. The camera path writes the
 * photo to the file named in EXTRA_OUTPUT. The gallery path resolves a content Uri through the
 * Gallery provider. A blank image must end in the no-text toast, and with no network the loading
 * view must be gone as soon as the result is delivered.
 */
package idiomas.mundo.traductor.activity.main

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import idiomas.mundo.traductor.R
import idiomas.mundo.traductor.TestDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslateTest {
    /** The gallery's content provider: each row's file path in the DATA column. */
    class Gallery : ContentProvider() {
        /**
         * Each query returns one row whose DATA column is the Uri's path query parameter, whatever
         * projection or selection is asked, so the picked Uri resolves straight to the blank file.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(uri.getQueryParameter("path"))) }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun photo(file: File, text: String) {
        // Black 56-point sans-serif text on a white 900x200 canvas, saved as JPEG; with empty text
        // the image is plain white.
        val image = BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 900, 200)
        g.color = Color.BLACK
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, 56)
        g.drawString(text, 40, 120)
        g.dispose()
        file.parentFile.mkdirs()
        ImageIO.write(image, "jpg", file)
    }

    /**
     * Clicks the camera button, picks a dialog row (0 camera, 1 gallery) and returns the intent
     * the activity then started for a result.
     */
    private fun choose(activity: MainActivity, option: Int): Intent {
        activity.findViewById<View>(R.id.translateCameraButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, option, 0L)
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun cameraPhotoIsReadAndTranslatedAndGalleryImageWithoutTextSaysSo() {
        // The media permission is granted before launch so that the permission check ahead of the
        // image dialog can pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = TestDevice.launch().get()
        val camera = choose(activity, 0)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The photo is written to the path the capture intent asked for before the result arrives.
        photo(File(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!), "El perro come pan.")
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent())
        // Reading and translating run off the main thread, so the test idles and polls until the
        // French text appears.
        TestDevice.waitUntil { activity.findViewById<EditText>(R.id.targetText).text.toString().trim() == "Le chien mange du pain." }
        assertEquals("El perro come pan.", activity.findViewById<EditText>(R.id.sourceText).text.toString())

        // Registers Gallery under the authority gallery.test so that the picked content Uri
        // resolves through it.
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")
        val gallery = choose(activity, 1)
        assertEquals(Intent.ACTION_PICK, gallery.action)
        val blank = File(activity.cacheDir, "blank.jpg").also { photo(it, "") }
        val picked = Intent().setData(Uri.parse("content://gallery.test/images/1?path=" + blank.path))
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked)
        TestDevice.waitUntil { ShadowToast.getTextOfLatestToast() == "No text found!" }

        // Offline, the upload fails at once with no error object.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // The same pick is delivered again with no active network, and the loading view must
        // already be gone without idling.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading).visibility)
    }
}
