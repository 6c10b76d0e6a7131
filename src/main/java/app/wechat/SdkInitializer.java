/*
 * Sets up third-party SDKs when the app starts. It gives OkDownload the application context if its
 * provider has not done so. It starts the X5 web engine only when the config turns that module on.
 */
package app.wechat;

import android.util.Log;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.myapp.app.MainActivity;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.X5Module;
import com.tencent.smtt.sdk.QbSdk;

//启动需要初始化的 SDK
public class SdkInitializer {

    public static void init(MainActivity activity) {
        //OkDownload 需要 context (通常由它的 ContentProvider 提供)
        if (OkDownloadProvider.context == null) {
            // Only fills in a missing context, so a context the provider already set is kept.
            OkDownloadProvider.context = activity.getApplicationContext();
        }

        X5Module x5Module = AppConfig.Instance.useX5;
        // Only the exact string "1" turns X5 on; a null module or any other value skips it.
        if (x5Module != null && x5Module.open.equals("1")) {
            // Starts asynchronously. Both callbacks only log, and nothing waits for them.
            QbSdk.initX5Environment(activity.getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    Log.i("SdkInitializer", "X5 core init finished");
                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    Log.i("SdkInitializer", "X5 view init finished, x5 core: " + isX5Core);
                }
            });
        }
    }
}
