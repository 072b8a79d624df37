package com.dalbeto.pos;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.NotifyScheduler;
import unnamed.TaskRunner2;

/**
 * The owner notifier job that NotifyScheduler schedules every 15 minutes: the check runs off the
 * main thread (TaskRunner2 case 4), which always reports the job finished.
 */
public final class Notifier$Job extends JobService {
    public static final int JOB_ID = NotifyScheduler.JOB_ID;

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(new TaskRunner2(4, this, params)).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
