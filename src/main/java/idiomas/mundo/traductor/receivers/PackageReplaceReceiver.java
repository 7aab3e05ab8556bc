/*
 * Re-registers the repeating notification alarm when the package-replaced broadcast names this
 * app's own package.
 */
package idiomas.mundo.traductor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import idiomas.mundo.traductor.util.Helper;

public class PackageReplaceReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getData().toString().equals("package:"+context.getPackageName()))
        {
            Helper.setupScheduleNotification(context);
        }
    }
}
