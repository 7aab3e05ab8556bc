/*
 * Posts one randomly chosen message as the scheduled notification each time this receiver gets its
 * broadcast, which is the repeating alarm that Helper.setupScheduleNotification registers.
 */
package idiomas.mundo.traductor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import idiomas.mundo.traductor.util.Helper;

import java.util.Random;

public class NotificationsReceiver extends BroadcastReceiver
{
    private String[] notifications = new String[] {
                "¿Has probado las nuevas funciones? ¡Comenta que te parece!",
                "¿Tenes alguna mejora para sugerir?",
                "Uno de los traductores más completos",
                "Ayudanos a mejorar y haznos sugerencias",
                "¿Que mejorarías de la app?",
                "¿Tienes alguna duda? >Usa el correo y la solucionaremos",
    };

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // nextInt(notifications.length) yields 0 to 5 for the six entries, so each message is
        // equally likely, and added entries are covered automatically.
        String message = notifications[new Random().nextInt(notifications.length)];
        Helper.sendNotification(context, message, Helper.SCHEDULE_NOTIFICATION);
    }
}
