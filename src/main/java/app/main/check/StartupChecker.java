/*
 * Runs startup checks; for now that is just the activity's network state check.
 */
package app.main.check;

import com.myapp.app.MainActivity;

//启动检测
public class StartupChecker {

    public MainActivity activity;

    public StartupChecker(MainActivity activity) {
        this.activity = activity;
    }

    public void check() {
        //无网络时显示无网络页面
        activity.checkNetStateModule();
    }
}
