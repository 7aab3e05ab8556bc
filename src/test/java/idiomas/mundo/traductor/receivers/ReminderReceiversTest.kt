/*
 * Tests the receiver for ACTION_PACKAGE_REPLACED. When this app's own package is replaced, the
 * receiver schedules a repeating alarm. Firing that alarm posts a reminder notification that opens
 * MainActivity. A replacement of any other package schedules nothing. The checks read
 * Robolectric's shadow AlarmManager and NotificationManager.
 */
package idiomas.mundo.traductor.receivers

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import idiomas.mundo.traductor.activity.main.MainActivity
import idiomas.mundo.traductor.util.Helper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderReceiversTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    // Delivered to the manifest's receiver by component: Robolectric drops the manifest filter's data scheme.
    private fun replaced(pkg: String) {
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:$pkg")).setClass(app, PackageReplaceReceiver::class.java))
        // Idling the main looper runs the receiver before the assertions read the alarm state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anotherPackageReplacedSetsNoAlarm() {
        replaced("com.example.other")
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun ownPackageReplacedSetsTheReminderAlarmWhichPostsAReminder() {
        replaced(app.packageName)
        val alarm = alarms.nextScheduledAlarm!!
        // The interval is 15 days in milliseconds: 1000 × 60 × 60 × 24 × 15 = 1,296,000,000.
        assertEquals(1000L * 60 * 60 * 24 * 15, alarm.interval)
        assertTrue(shadowOf(alarm.operation).isImmutable)

        // Sending the alarm's PendingIntent does what the alarm would do when it fires. The idle
        // then lets the notification be posted.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(Helper.SCHEDULE_NOTIFICATION)
        // The notification's channel must have been created, not only named.
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        assertTrue(shadowOf(notification.contentIntent).isImmutable)
        val text = notification.extras.getCharSequence("android.text").toString()
        // The reminder text may start in any of three ways. The text is passed as the failure
        // message so that an unexpected opening shows up in the report.
        assertTrue(text, text.startsWith("¿") || text.startsWith("Uno") || text.startsWith("Ayudanos"))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
