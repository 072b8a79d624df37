/*
 * Receives the installer's status broadcast for an update install and acts on it: when the system
 * needs the user's confirmation it launches the supplied prompt, stays silent on success, and
 * shows a toast for any other status. The prompt is launched only if it does not resolve to this
 * app's own package, and it is stripped of URI-grant flags first.
 */
package com.dalbeto.pos;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.widget.Toast;

import unnamed.BackCompat;

public final class InstallStatusReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    // Only the app's own status action is handled, and a null intent or any other action is
    // ignored.
    if (intent == null || !"com.dalbeto.pos.INSTALL_STATUS".equals(intent.getAction())) return;
    // A missing status extra counts as failure, so it falls through to the error toast.
    int status=intent.getIntExtra(PackageInstaller.EXTRA_STATUS,PackageInstaller.STATUS_FAILURE);
    if(status==PackageInstaller.STATUS_PENDING_USER_ACTION){
      // From API 33 the nested intent is read through the helper, and older releases use the
      // untyped getParcelableExtra.
      Intent prompt=Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU
        ?(Intent)BackCompat.getNestedIntent(intent)
        :intent.getParcelableExtra(Intent.EXTRA_INTENT);
      if(prompt!=null&&!targetsOwnPackage(context,prompt)){
        // Clearing every URI-grant flag means the relaunched prompt cannot pass URI permissions on
        // to whatever activity it opens.
        prompt.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION
          |Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION|Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // A broadcast receiver's context is not an activity, so the launch needs a new task.
        prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(prompt);
      }
      return;
    }
    if(status==PackageInstaller.STATUS_SUCCESS)return;
    String message=intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
    Toast.makeText(context,"ຕິດຕັ້ງບໍ່ສຳເລັດ"+(message==null?"":": "+message),Toast.LENGTH_LONG).show();
  }

  /**
   * Returns false when nothing resolves, and true only when the resolved activity belongs to this
   * app's package.
   */
  private static boolean targetsOwnPackage(Context context,Intent prompt){
    ComponentName target=prompt.resolveActivity(context.getPackageManager());
    return target!=null&&context.getPackageName().equals(target.getPackageName());
  }
}
