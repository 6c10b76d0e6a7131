/*
 * Shows each download as a notification and updates it from the download library's callbacks. The
 * notification id is the task id, so each task updates only its own entry. Call register first,
 * because it creates the notification manager that every later method uses. The listener calls
 * must come in order: taskStart builds the shared builder, progress then rewrites that builder in
 * place, and taskEnd puts the final text on it. A completed task also runs the optional
 * taskEndRunnable.
 */
package app.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dcloud.webapp.R;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

//下载回调: 通知栏显示进度, 可取消
public class DownloadHelper extends DownloadListener1 {

    /**
     * On Android 8.0 and later, notifications posted to this id only appear after register has
     * created the channel.
     */
    public static final String CHANNEL_ID = "download";
    /**
     * Broadcast action carried by each notification's Cancel button. The intent is limited to this
     * app's package.
     */
    public static final String ACTION_CANCEL = "cancelOkdownload";

    public Context context;
    public NotificationManager notificationManager;
    /**
     * Created in taskStart and reused by progress and taskEnd, so those two need taskStart to have
     * run for the same listener first.
     */
    public NotificationCompat.Builder builder;
    public String taskName = "";
    /**
     * Runs only after a task ends with COMPLETED; failed or canceled tasks skip it.
     */
    public Runnable taskEndRunnable;

    public DownloadHelper(Context context) {
        this.context = context;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void attachTaskEndRunnable(Runnable runnable) {
        this.taskEndRunnable = runnable;
    }

    //注册通知渠道
    public void register() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Older versions post without one. IMPORTANCE_LOW shows
        // the entry without a sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    //任务结束后移除通知
    public void handleTaskEnd(int taskId) {
        // Takes the same id that taskStart passed to notify, which is the task id.
        notificationManager.cancel(taskId);
    }

    public void release() {
        notificationManager.cancelAll();
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        // setPackage keeps the cancel broadcast inside this app.
        Intent cancel = new Intent(ACTION_CANCEL).setPackage(context.getPackageName());
        // Starts indeterminate because the total size is not known yet. setOnlyAlertOnce stops the
        // many later progress updates from alerting again.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(taskName)
                .setContentText("正在下载")
                .setOnlyAlertOnce(true)
                .setProgress(0, 0, true)
                .addAction(0, "取消", PendingIntent.getBroadcast(context, task.getId(), cancel, PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(task.getId(), builder.build());
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        // A total of zero or less means the size is unknown, so the bar stays indeterminate.
        // Multiplying in long before dividing avoids int overflow. For example, 512 of 2048 bytes
        // gives 512*100/2048 = 25.
        if (totalLength > 0) {
            builder.setProgress(100, (int) (currentOffset * 100 / totalLength), false);
        }
        notificationManager.notify(task.getId(), builder.build());
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        boolean completed = cause == EndCause.COMPLETED;
        // The status text depends on the end cause: COMPLETED, CANCELED, or any other cause, which
        // counts as a failure.
        builder.setProgress(0, 0, false)
                .setContentText(completed ? "下载完成" : cause == EndCause.CANCELED ? "下载已取消" : "下载失败");
        // Removes the Cancel button so a finished task cannot be cancelled again. mActions is the
        // builder's public action list.
        builder.mActions.clear();
        notificationManager.notify(task.getId(), builder.build());
        if (completed && taskEndRunnable != null) {
            taskEndRunnable.run();
        }
    }
}
