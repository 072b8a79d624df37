package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Keeps the owner notification job in line with the "notify" switch in the "ui" preferences: on
 * means a periodic job (every 15 minutes, with a network) runs the
 * notifier service; off cancels it.
 */
public final class NotifyScheduler {
    /** Job id of the owner notifier; one job per app. */
    public static final int JOB_ID = 7301;
    /** The notifier job service (declared in the manifest). */
    public static final String SERVICE = "com.dalbeto.pos.Notifier$Job";

    private NotifyScheduler() {
    }

    /**
     * With replace false a job that is already scheduled is kept as it is; true schedules it
     * anew.
     */
    public static void sync(Context context, boolean replace) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        if (scheduler == null) {
            return;
        }
        boolean on = context.getSharedPreferences(SessionPrefs.NAME, Context.MODE_PRIVATE).getBoolean("notify", false);
        if (!on) {
            scheduler.cancel(JOB_ID);
            return;
        }
        if (!replace && scheduler.getPendingJob(JOB_ID) != null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context.getPackageName(), SERVICE))
                .setPeriodic(15 * 60 * 1000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(false)
                .build();
        try {
            scheduler.schedule(job);
        } catch (RuntimeException e) {
            // A build without the notifier service: notifications stay off.
        }
    }
}
