/*
 * Service that reopens an app after a delay. It reads the package name and the delay in
 * milliseconds from the start intent. Then it starts that package's launch activity and stops
 * itself.
 */
package com.myapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

//重启服务: 延迟后重新启动 App, 然后结束自己
public class KillSelfService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY there is no work to do without an intent, so the service stops at
        // once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final String packageName = intent.getStringExtra("packageName");
        // A missing "delayed" extra means 0, so the relaunch runs on the next pass of the main
        // loop.
        long delayed = intent.getLongExtra("delayed", 0);
        // onStartCommand runs on the main thread, so this Handler posts to the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                // A package with no launch activity, or a missing packageName, is not relaunched;
                // the service only stops.
                if (launch != null) {
                    // Starting an activity from a service context needs NEW_TASK.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                stopSelf();
            }
        }, delayed);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
