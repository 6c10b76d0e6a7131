/*
 * Hosts the app's single web-view screen and builds the native shell around it from
 * AppConfig.Instance, whose modules each use an open value of "1" to switch a feature on. onCreate
 * loads the local config, binds the views and builds the WebViewController. It then applies the
 * header, drawer, dropdown, footer, refresh, loading, user-agent, swipe-back, privacy and
 * long-press settings, loads appUrl, and adds the ad and guide overlays on top. Native actions
 * such as scanning, file choosing, capture, downloads, sharing and image saving store their
 * arguments in fields and check permissions. Each then runs in a no-argument task method, either
 * at once or through EasyPermissions after the grant. Results come back through onActivityResult
 * to the web controller or the injected bridge, and a startup expiry check may store its outcome
 * locally and end the process.
 */
package com.myapp.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dcloud.webapp.R;
import com.google.android.material.navigation.NavigationView;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.myapp.network.NetBroadcastReceiver;
import com.myapp.service.KillSelfService;
import com.myapp.utils.CheckPermissionUtils;
import com.myapp.utils.IconFontUtils;
import com.myapp.utils.Utils;
import com.myapp.wrap.config.ADModule;
import com.myapp.wrap.config.AppBarModule;
import com.myapp.wrap.config.AppConfig;
import com.myapp.wrap.config.BackBtnModule;
import com.myapp.wrap.config.BottomDialogModule;
import com.myapp.wrap.config.BottomNavModule;
import com.myapp.wrap.config.ButtonItem;
import com.myapp.wrap.config.DownMenuModule;
import com.myapp.wrap.config.GuideModule;
import com.myapp.wrap.config.HideBottomModule;
import com.myapp.wrap.config.InstallTipModule;
import com.myapp.wrap.config.KeepScreenOnModule;
import com.myapp.wrap.config.LoadingStyleModule;
import com.myapp.wrap.config.LongPressModule;
import com.myapp.wrap.config.NavMenuModule;
import com.myapp.wrap.config.NoNetModule;
import com.myapp.wrap.config.PrivacyModule;
import com.myapp.wrap.config.RefreshModule;
import com.myapp.wrap.config.StatusBarModule;
import com.myapp.wrap.config.SwipeBackModule;
import com.myapp.wrap.config.UserAgentModule;
import com.myapp.wrap.config.X5Module;
import com.myapp.wrap.dibaqu.ConfigAdapter;
import com.myapp.wrap.webview.WebViewInjectInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wang.avi.AVLoadingIndicatorView;

import app.download.DownloadHelper;
import app.main.MainHandler;
import app.main.ResourceIds;
import app.main.ViewPagerAdapter;
import app.main.check.StartupChecker;
import app.main.drawer.NavMenuAdapter;
import app.main.drawer.OnNavMenuItemClickListener;
import app.main.dropdown.DownMenuAdapter;
import app.main.dropdown.OnDownMenuItemClickListener;
import app.network.NetUtil;
import app.web.WebViewController;
import app.wechat.SdkInitializer;
import app.wechat.WXAuthHelper;
import app.wechat.WXManager;
import app.wechat.WXResultHelper;
import app.wechat.WXShareHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jingbin.progress.WebProgress;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity that also serves as the EasyPermissions callback target, as the network-change listener
 * published through the static netChangeListener, and as the page listener of the guide pager.
 */
public class MainActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks,
        NetBroadcastReceiver.NetChangeListener,
        ViewPager.OnPageChangeListener
{

    static {
        // Runs once when the class is first loaded; if the native library named tbs cannot be
        // found, class initialization fails with UnsatisfiedLinkError before any activity code
        // runs.
        System.loadLibrary("tbs");
    }

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mWebviewRoot;
    /**
     * No-network overlay; setNoNetShow toggles it and forceShowNonet can pin it visible through
     * forceShow.
     */
    @BindView(R.id.web_progress_layout)
    public ConstraintLayout mWebViewNoNet;
    @BindView(R.id.web_loading_ani)
    public AVLoadingIndicatorView mWebLoadingAni;
    @BindView(R.id.myToolbar)
    public Toolbar mToolbar;

    @BindView(R.id.drawLayout)
    public DrawerLayout mDrawLayout;

    @BindView(R.id.nav_menu)
    public NavigationView mNavMenu;
    @BindView(R.id.nav_list)
    public RecyclerView mNavList;

    /**
     * Full-screen container of the dropdown menu; closeOpenMenus and toggleMenuDown read its
     * visibility (GONE or not) to decide whether the menu is open.
     */
    @BindView(R.id.menu_view)
    public ConstraintLayout mMenuView;
    @BindView(R.id.menudown)
    public NavigationView mMenudown;
    @BindView(R.id.down_list)
    public RecyclerView mDownList;


    /**
     * Privacy overlay views, filled from AppConfig.Instance.agreement by setupAgreement and
     * answered through onPrivacyBtnClick.
     */
    @BindView(R.id.privacy_view)
    public ConstraintLayout mPrivacyView;
    @BindView(R.id.privacy_title)
    public TextView mPrivacyTitle;
    @BindView(R.id.privacy_content)
    public TextView mPrivacyContent;
    @BindView(R.id.privacy_btn_refuse)
    public Button mPrivacyRefuse;
    @BindView(R.id.privacy_btn_agree)
    public Button mPrivacyAgree;
    @BindView(R.id.privacy_btn_url1)
    public TextView mPrivacyURL1;
    @BindView(R.id.privacy_btn_url2)
    public TextView mPrivacyURL2;

    /**
     * Ad overlay and its countdown button, driven by setupAd, adCountdown and onADViewClicked.
     */
    @BindView(R.id.ad_view)
    public ConstraintLayout mADView;
    @BindView(R.id.timer_ad)
    public Button mTimerAD;

    /**
     * Guide pager overlay; pages come from loadGuideImages, dots are added to llGuidePoint, and
     * the start button ends the guide through finishGuide.
     */
    @BindView(R.id.guide_view)
    public RelativeLayout mGuideView;
    @BindView(R.id.guide_ib_pre)
    public Button guidePre;
    @BindView(R.id.guide_ib_next)
    public Button guideNext;
    @BindView(R.id.guide_ib_start)
    public Button guideIbStart;
    @BindView(R.id.ll_guide_point)
    public LinearLayout llGuidePoint;
    @BindView(R.id.guide_vp)
    public ViewPager guideVp;

    /**
     * Thin progress bar handed to webController only when the loading style type is "1"; with type
     * "2" the spinner mWebLoadingAni is used instead.
     */
    @BindView(R.id.web_progress)
    public WebProgress mWebProgress;


    //检测
    public StartupChecker startupChecker;


    /**
     * Set to the current activity in onCreate so static helpers can reach it; each new instance
     * overwrites it and nothing here clears it.
     */
    public static MainActivity instance;


    //网络变化回调
    public static NetBroadcastReceiver.NetChangeListener netChangeListener;



    //handler
    public MainHandler handler = null;

    //消息对象
    public final static int MESSAGE_QRCODE = 1;
    /**
     * Message codes sent through sendEmptyMessage to the MainHandler built in onCreate; each must
     * stay distinct from the others.
     */
    public final static int MESSAGE_WX_DOWNLOAD = 2;
    public final static int MESSAGE_SHARE_DOWNLOAD = 3;
    public final static int MESSAGE_WX_AUTH = 4;
    public final static int MESSAGE_WXSHARE_DOWNLOAD = 5;


    /**
     * Stays null unless the swipe-back module is open, in which case onGestureTouchEvent feeds it
     * touch events.
     */
    public GestureDetector swipeBackDetector;


    //webview 控制器
    public WebViewController webController;

    /**
     * Root view looked up in onCreate; refreshContentView invalidates it and getRootViewGroup
     * hands it out.
     */
    public ViewGroup rootView;


    //是否把远程检测结果写入本地
    public boolean expiryCheckEnabled = false;

    //网络状态
    public int netState;


    //权限申请

    public final static int REQUEST_CAMERA_PERM = 101;
    public final static int REQUEST_DOWNLOAD_PERM = 102;
    public final static int REQUEST_SAVE_PERM = 103;
    public final static int REQUEST_SYSTEM_SHARE = 104;
    public final static int REQUEST_SYSTEM_SHARE_IMG = 105;
    public final static int REQUEST_SYSTEM_SHARE_IMGS = 106;
    public final static int REQUEST_IMG_PICKER = 107;
    public final static int REQUEST_CAMERA_PICKER = 108;
    public final static int REQUEST_CAMERA_PICKER_PERM = 109;
    public final static int REQUEST_SHARE_PERM = 110;
    public final static int REQUEST_SCAN = 111;
    public final static int REQUEST_VIDEO_PICKER_PERM = 201;
    public final static int REQUEST_DIALOG_ITEM_CLICK = 202;
    public final static int REQUEST_WXSHARE_PERM = 300;



    //广告倒计时
    public int adCountdownSeconds = 3;
    /**
     * Handler created with the activity on the main thread; it schedules the ad countdown ticks.
     */
    public Handler adHandler = new Handler();

    /**
     * Ticks once per second. With time "3" the label shows 3, then 2 after one second and 1 after
     * two; on the third tick the count reaches 0 and hideAdView closes the overlay instead of
     * posting another tick.
     */
    public Runnable adCountdown = new Runnable() {
        @Override
        public void run() {
            adCountdownSeconds--;
            if (adCountdownSeconds <= 0) {
                hideAdView();
            } else {
                mTimerAD.setText("跳过 " + adCountdownSeconds);
                adHandler.postDelayed(this, 1000);
            }
        }
    };


    //引导页
    public int guidePageCount = -1;

    /**
     * Extensions tried in this order when looking for ad and guide images, so a .jpg wins over a
     * .png of the same name.
     */
    public String[] imageSuffixes = { ".jpg", ".png", ".jpeg" };

    /**
     * Decoded guide images in page order; its size sets guidePageCount and the number of pages and
     * dots.
     */
    public List<Bitmap> guideBitmaps; //原图

    //引导页视图
    public List<View> guideViews;
    /**
     * Holds only the last dot created in addGuideDots; the full set lives in guideDots.
     */
    public ImageView guideDotView;
    /**
     * One dot per guide page, indexed like the pager, so onPageSelected can mark the dot at
     * position as selected.
     */
    public ImageView[] guideDots;

    //本地引导页标记
    public static String LOCAL_KEY_GUIDE = "LOCAL_KEY_GUIDE";

    //隐私协议本地标记
    public static String LOCAL_KEY_PRIVACY = "LOCAL_KEY_PRIVACY";


    //底部导航
    public List<LinearLayoutCompat> bottomNavButtons = new ArrayList<>();
    /**
     * bottomNavButtons, bottomNavIcons and bottomNavLabels are parallel lists filled by
     * setupFooter, so index i in each refers to the same footer slot.
     */
    public List<ImageView> bottomNavIcons = new ArrayList<>();
    public List<TextView> bottomNavLabels = new ArrayList<>();
    /**
     * Maps the five footer button ids to zero-based slots: bottom_nav_btn1 gives 0 and
     * bottom_nav_btn5 gives 4; any other id is ignored.
     */
    public View.OnClickListener bottomNavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.bottom_nav_btn1:
                    onBottomNavItemClick(0);
                    break;
                case R.id.bottom_nav_btn2:
                    onBottomNavItemClick(1);
                    break;
                case R.id.bottom_nav_btn3:
                    onBottomNavItemClick(2);
                    break;
                case R.id.bottom_nav_btn4:
                    onBottomNavItemClick(3);
                    break;
                case R.id.bottom_nav_btn5:
                    onBottomNavItemClick(4);
                    break;
                default:
                    break;
            }
        }
    };

    //顶部悬浮菜单

    public List<ButtonItem> dropdownItems = null;

    /**
     * True while the dropdown is open or opening; toggleMenuDown flips it as soon as a show or
     * hide starts, before any animation ends.
     */
    public boolean menuDownShown = false;

    /**
     * Side the dropdown was last toggled from, "left" or anything else for the right; reused so
     * closing plays the hide animation that matches the opening.
     */
    public String menuSide = "right"; //悬浮菜单展开方向

    /**
     * Attached to the dropdown's dimmed container: lifting a finger anywhere on it closes an open
     * menu, and returning true consumes every touch so nothing beneath the container reacts.
     */
    public View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP: {
                    if (menuDownShown) {
                        toggleMenuDown(menuSide);
                    }
                }
                break;
                default: break;
            }
            return true;
        }
    };


    /**
     * Shared by all four header buttons; onHeaderButtonClick tells them apart by view id.
     */
    public View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHeaderButtonClick(v);
        }
    };

    //侧滑菜单
    public List<ButtonItem> drawerItems = null;

    //当前下载任务
    public DownloadTask currentDownload;

    //下载任务
    public String downloadUrl;
    /**
     * downloadUrl, downloadFileName and downloadSubDir hold the arguments of downloadFile so the
     * no-argument downloadTask can read them after a permission grant.
     */
    public String downloadFileName;
    public String downloadSubDir;

    //取消下载广播
    public DownloadCancelReceiver downloadCancelReceiver;
    /**
     * Every cancel receiver registered by okDownloadFile is kept here so onDestroy can unregister
     * each one.
     */
    public List<DownloadCancelReceiver> downloadCancelReceivers = new ArrayList<>();

    //下载回调
    public DownloadHelper downloadHelper;


    //缓存下载保存路径
    public String downloadPath = null;


    /**
     * Records the path a DownloadManager download is written to; downloadCompleteReceiver reads it
     * when the system reports completion.
     */
    public void cacheDownloadPath(String path) {
        downloadPath = path;
    }


    /**
     * Receives system DownloadManager broadcasts only while the activity is resumed, since
     * onResume registers it and onPause removes it. On completion it looks up the file's MIME type
     * by download id and, for an APK, starts installation from the cached downloadPath.
     */
    public BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                String action = intent.getAction();

                // A broadcast without an action cannot be matched, so it is dropped.
                if (action == null) {
                    return;
                }

                Log.d("MainActivity", "downloadReceiver action:" + action);

                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                    //获取下载任务id
                    long myDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                    Log.d("MainActivity", "downloadReceiver downloadID:" + myDownloadID);

                    // The system returns null for an unknown id, such as the -1 default used when
                    // the extra is missing.
                    String mimetype = downloadManager.getMimeTypeForDownloadedFile(myDownloadID);

                    // Nothing happens unless a path was cached with cacheDownloadPath and the
                    // system knows the file's type.
                    if ( null == downloadPath || null == mimetype ) {
                        return;
                    }

                    Log.d("MainActivity", "downloadReceiver: path:" + downloadPath + " mimie:" + mimetype);

                    //安装包
                    if (mimetype.equals("application/vnd.android.package-archive")) {
                        // Only APK files lead to an action; other completed types are ignored
                        // here.
                        installApk(downloadPath);
                    }

                } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                    Intent downloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(downloadsIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Posts downloadHelper.handleTaskEnd(taskId) with a 2000 ms delay through a Handler created on
     * the calling thread, which therefore needs a Looper.
     */
    public final void delayedDownloadAction(final int taskId) {
        //延迟2秒执行
        Handler handler = new Handler();
        Runnable updateThread = new Runnable() {
            @Override
            public void run() {
                downloadHelper.handleTaskEnd(taskId);
            }
        };
        handler.postDelayed(updateThread, 2000);
    }

    //安装 apk
    public final void installApk(String path){

        //修改apk文件权限
        chmodFile(path);

        //安装app
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            File file = new File(path);
            Uri  apkUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else {
            // Older releases accept a plain file URI; chmodFile has already made the file readable
            // for other apps.
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }

        startActivity(intent);


    }

    //修改文件权限
    public final void chmodFile(String path){
        // Makes the file readable by every user; a failure is only logged, and installApk goes on
        // to start the installer anyway.
        File file = new File(path);
        if (!file.setReadable(true, false)) {
            Log.w("MainActivity", "chmodFile failed: " + path);
        }
    }

    //收到取消广播时取消下载
    public static class DownloadCancelReceiver extends BroadcastReceiver {

        /**
         * The OkDownload task this receiver cancels when its broadcast arrives.
         */
        public DownloadTask downloadTask;

        /**
         * Each receiver is bound to one task, so one "cancelOkdownload" broadcast reaches every
         * receiver still registered and cancels each of their tasks.
         */
        public DownloadCancelReceiver(DownloadTask task){
            downloadTask = task;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
             //取消okdownload 下载
            downloadTask.cancel();
        }
    }

    /**
     * Process-wide holder of one UnifiedListenerManager, so the listeners it tracks are not tied
     * to a single activity instance.
     */
    public static class DownloadSingleton {
        public UnifiedListenerManager downloadCore = new UnifiedListenerManager();

        /**
         * Lazy-holder idiom: INSTANCE is created when SingletonHolder is first initialized, which
         * the JVM does once, on the first getInstance call.
         */
        public static class SingletonHolder {
            public static final DownloadSingleton INSTANCE = new DownloadSingleton();

            public static DownloadSingleton getInstance() {
                return INSTANCE;
            }
        }

        public static DownloadSingleton getInstance() {
            return SingletonHolder.getInstance();
        }

        /**
         * Enqueues the task with listener as its unified listener.
         */
        public void startTask(DownloadTask task, DownloadListener listener) {
            downloadCore.enqueueTaskWithUnifiedListener(task, listener);
        }

        /**
         * Attaches listener to the given task through the same manager.
         */
        public void attachTask(DownloadTask task, DownloadListener listener) {
            downloadCore.attachListener(task, listener);
        }

        /**
         * Removes, through detachListener, the listeners the manager holds for that task id.
         */
        public void cancelTask(int id) {
            downloadCore.detachListener(id);
        }

    }

    //Ok数据下载
    public void okDownloadFile(String url, String filename, String taskName, String md5) {
        // Files go to the public Downloads folder of external storage, which is why downloadFile
        // checks the download permissions first.
        File sdcard = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);

        //设置下载回调
        downloadHelper.setTaskName(taskName);

        // 构建下载对象
        DownloadTask.Builder builder = new DownloadTask.Builder(url, sdcard);
        builder.setFilename(filename);
        // No space is reserved for the full length up front, progress callbacks come at most every
        // 80 ms, and setPassIfAlreadyCompleted(false) downloads an already completed task again
        // instead of skipping it.
        builder.setPreAllocateLength(false);
        builder.setMinIntervalMillisCallbackProcess(80);
        builder.setPassIfAlreadyCompleted(false);
        DownloadTask task = builder.build() ;

        // Kept so the task-end runnable in setupDownloadHelper can read the file path and id; each
        // new call overwrites it, so only the newest download is tracked.
        currentDownload = task;

        //取消下载的receiver
        IntentFilter filter = new IntentFilter("cancelOkdownload");
        // 注册
        downloadCancelReceiver = new DownloadCancelReceiver(task);

        // Registered for the custom "cancelOkdownload" action; the receiver is also stored so
        // onDestroy can unregister it.
        registerReceiver(downloadCancelReceiver, filter);
        downloadCancelReceivers.add(downloadCancelReceiver);

        // downloadHelper is the shared listener; setTaskName above runs before the task starts so
        // the name is already set when events arrive.
        DownloadSingleton.getInstance().startTask(task, downloadHelper);

        DownloadSingleton.getInstance().cancelTask(task.getId());

        DownloadSingleton.getInstance().attachTask(task, downloadHelper);
    }


    //下载文件
    public void downloadFile(String url, String filename, String md5) {
        // The arguments are stored before the permission check because the @AfterPermissionGranted
        // method takes none.
        this.downloadUrl = url;
        this.downloadSubDir = md5;
        this.downloadFileName = filename;

        // checkPermissionDownload returns the permissions still missing; an empty array means all
        // are granted and the download starts at once.
        String[] permisions = CheckPermissionUtils.checkPermissionDownload(this);

        if (permisions.length == 0) {
            downloadTask();
        } else { // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, permisions,
                    REQUEST_DOWNLOAD_PERM);
        }
    }


    /**
     * EasyPermissions calls this again once every permission of REQUEST_DOWNLOAD_PERM is granted,
     * after onRequestPermissionsResult forwards the result.
     */
    @AfterPermissionGranted(REQUEST_DOWNLOAD_PERM)
    private void downloadTask() {

        // Also guards the delayed path after a grant, where no URL may have been stored.
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            return;
        }
        // downloadFileName is passed as both the file name and the task name, and downloadSubDir
        // as the md5 argument.
        okDownloadFile(downloadUrl, downloadFileName, downloadFileName, downloadSubDir);
        Utils.safeShowToast(this, "开始下载 " + downloadFileName);
    }

    //外部调用，适配
    public ViewGroup getRootViewGroup() {
        return rootView;
    }


    /**
     * Returns false while webController has not been built.
     */
    public boolean canGoForward() {

        boolean result = false;

        if (webController != null) {
            result = webController.canGoForward();
        }

        return result;
    }


    /**
     * Does nothing without a controller or a forward history entry.
     */
    public void goForward() {

        if (webController != null) {

            if ( webController.canGoForward() ) {
                webController.goForward();
            }
        }
    }

    public boolean canGoBack() {
        boolean result = false;

        if (webController != null) {
            result = webController.canGoBack();
        }

        return result;
    }

    public void goBack() {

        if (webController != null) {

            if ( webController.canGoBack() ) {
                webController.goBack();
            }
        }

    }

    /**
     * Shows the no-network overlay and sets forceShow, after which setNoNetShow ignores requests
     * to hide it; acts only when the no-net module is open.
     */
    public void forceShowNonet() {
        NoNetModule noNet = AppConfig.Instance.noNet;
        if (noNet != null && noNet.open.equals("1")) {
            setNoNetShow(true);
            forceShow = true;
        }
    }

    /**
     * Set only by forceShowNonet; nothing in this class sets it back to false, so
     * setNoNetShow(false) is ignored from then on.
     */
    public boolean forceShow = false;

    /**
     * Shows the overlay when netState is NETWORK_NONE and hides it otherwise, subject to
     * forceShow; does nothing while the no-net module is off.
     */
    public void checkNetStateModule() {

        NoNetModule noNet = AppConfig.Instance.noNet;
        if (noNet != null && noNet.open.equals("1")) {
            boolean isConnected = isNetConnect();
            setNoNetShow(!isConnected);
        }
    }

    /**
     * Returns an empty string, not null, when no controller exists.
     */
    public String getUrl() {
        String url = "";
        if (webController != null) {
            url = webController.getUrl();
        }
        return url;
    }


    /**
     * Order matters here: the local config loads first because nearly every step reads
     * AppConfig.Instance, views are bound right after setContentView, and webController is built
     * before the steps that configure it and before appUrl is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize local config
        AppConfig.initLocalConfig(this);

        initWindow();

        // The static references are set before the bridge and SDK helpers below are initialized,
        // so code reaching the activity through them during that setup finds them set.
        instance = this;

        //网络变化回调
        netChangeListener = this;

        //初始化网络状态
        initNetState();

        // Handles the MESSAGE_* codes that sendEmptyMessage posts.
        handler = new MainHandler(this);

        //注册js bridge
        WebViewInjectInterface.init(this);

        //微信
        WXManager.init(this);
        WXResultHelper.init(this);


        SdkInitializer.init(this);
        IconFontUtils.init(this);



        //初始化状态栏
        setupStatusBar();

        // setupStatusBar ran before this line, so its window flags are already in place when the
        // layout is attached.
        setContentView(R.layout.activity_main);

        // Fills every @BindView field; setSupportActionBar needs mToolbar from this point on.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);


        setupFooter();

        rootView = this.findViewById(R.id.root_view);


        // The X5 choice is fixed when the controller is built below; a later change to the module
        // does not affect this activity.
        X5Module x5Module = AppConfig.Instance.useX5;

        boolean useX5 = false;
        if ( x5Module != null && x5Module.open.equals("1") ) {
            useX5 = true;
        }

        // Built before setupHeader, setupLoadingStyle, setupUserAgent and setupLongPress, which
        // call into it.
        webController = new WebViewController(mWebviewRoot, this, useX5);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        //初始化导航栏
        setupHeader();

        //初始化侧滑菜单
        setupDrawer();
        //添加菜单
        setupDropdown();

        setupRefresh();

        //初始化进度条
        setupLoadingStyle();

        //设置user agent
        setupUserAgent();

        //侧滑返回
        setupSwipeBack();

        setupDecorBar();

        //隐私协议
        setupAgreement();

        setupLongPress();

        //加载入口URL
        String appUrl = AppConfig.Instance.appUrl;
        // Loaded after the user agent and loading style are set, so the first request already uses
        // them.
        webController.loadUrl(appUrl);

        // The ad and guide are set up after loading starts, so the page loads underneath them;
        // refreshLayoutState changes nothing while either is visible.
        setupAd();

        //引导页
        setupGuide();


        Log.i("MainActivity", "app name:" + Utils.getPackageName());
        Log.i("MainActivity", "app version:" + Utils.getVersionName());

        // Must run before any downloadFile call, since okDownloadFile uses downloadHelper.
        setupDownloadHelper();

        WXAuthHelper.init(this);
        WXShareHelper.init(this);


        //初始化检测
        startupChecker = new StartupChecker(this);
        // checkLocalExpiry runs after the checker and may start a background request through
        // checkRemoteExpiry.
        startupChecker.check();

        //检查过期
        checkLocalExpiry();

    }


    /**
     * Registers the network and download-complete receivers; onPause unregisters both, and the two
     * must stay paired because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("MainActivity", "onResume");

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A fresh receiver each resume; netReceiver keeps the reference onPause needs to
        // unregister it.
        netReceiver = new NetBroadcastReceiver();
        registerReceiver(netReceiver, filter);

        //注册下载广播
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Reapplies status bar, header and bottom bar on every resume unless the ad or guide is
        // showing.
        refreshLayoutState();

        //是否屏幕长亮
        keepScreenOn();

    }

    public NetBroadcastReceiver netReceiver;


    /**
     * The screen-on flag is cleared on pause and added again by keepScreenOn in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.d("MainActivity", "onPause");

        unregisterReceiver(netReceiver);
        //注销广播
        unregisterReceiver(downloadCompleteReceiver);
        clearKeepScreenOn();
    }

    /**
     * Cancel receivers live for the whole life of the activity, unlike the resume/pause pair, so
     * they are removed only here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //注销下载广播
        for (DownloadCancelReceiver receiver : downloadCancelReceivers) {
            unregisterReceiver(receiver);
        }

        //销毁下载条目
        if (downloadHelper != null) {
            downloadHelper.release();
        }

    }

    /**
     * btn_ad runs the configured ad action; timer_ad skips the ad at once.
     */
    @OnClick({ R.id.btn_ad, R.id.timer_ad })
    public void onADViewClicked(View view){
        switch (view.getId()) {
            case R.id.btn_ad:
                Log.i("MainActivity", "on ad click");
                String action = AppConfig.Instance.advertising.action;

                // ACTION_NONE leaves the ad on screen until the countdown ends; ACTION_OPEN_WEB
                // opens the URL through Utils.doOpenWeb and also leaves the ad counting down.
                if (action.equals(Utils.ACTION_NONE)) {
                    //do nothing
                } else if (action.equals(Utils.ACTION_LOAD_URL)) {
                    String adUrl = AppConfig.Instance.advertising.url;
                    // The ad URL replaces the page in the web view and the ad closes.
                    this.loadUrl(adUrl);
                    hideAdView();
                } else if (action.equals(Utils.ACTION_OPEN_WEB)) {
                    String adUrl = AppConfig.Instance.advertising.url;
                    Utils.doOpenWeb(getApplicationContext(), adUrl);
                }
                break;
            case R.id.timer_ad:
                Log.i("MainActivity", "on ignore click");
                hideAdView();
                break;
            default:
        }
    }

    /**
     * Agree hides the overlay and stores the flag, refuse ends the process at once, and the two
     * link buttons open the configured left and right links.
     */
    @OnClick({ R.id.privacy_btn_agree, R.id.privacy_btn_refuse, R.id.privacy_btn_url1, R.id.privacy_btn_url2 })
    public void onPrivacyBtnClick(View view){
        switch (view.getId()) {
            case R.id.privacy_btn_agree:
                mPrivacyView.setVisibility(View.GONE);
                // setupAgreement reads this flag; with agreement type "1" the overlay is not shown
                // again.
                AppConfig.writeLocalConfig(LOCAL_KEY_PRIVACY, "true");
                break;
            case R.id.privacy_btn_refuse:
                //不同意
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case R.id.privacy_btn_url1:
                Utils.doOpenWeb(this, AppConfig.Instance.agreement.leftLink);
                break;
            case R.id.privacy_btn_url2:
                Utils.doOpenWeb(this, AppConfig.Instance.agreement.rightLink);
                break;
            default:
        }
    }

    @OnClick({ R.id.guide_ib_pre, R.id.guide_ib_next, R.id.guide_ib_start })
    public void onGuideViewClicked(View view){
        switch (view.getId()) {
            case R.id.guide_ib_pre:
                int index = guideVp.getCurrentItem();
                Log.d("MainActivity", "onGuideViewClicked 1 index:" + index);
                // Stays on the first page when already there.
                int preIndex = index - 1;
                if (preIndex >= 0) {
                    guideVp.setCurrentItem(preIndex, true);
                }
                break;
            case R.id.guide_ib_next:
                int index1 = guideVp.getCurrentItem();
                Log.d("MainActivity", "onGuideViewClicked 2 index1:" + index1);
                int nextIndex = index1 + 1;
                // guidePageCount bounds the move, so next on the last page does nothing.
                if (nextIndex < guidePageCount) {
                    guideVp.setCurrentItem(nextIndex, true);
                }
                break;
            case R.id.guide_ib_start:
                //隐藏引导图层
                finishGuide();
                break;
            default:
        }
    }

    @OnClick
    public void onReloadClicked(View view) {
        reload();
    }



    /**
     * Only the first back event of a press goes to handleBackPress and is consumed; repeats from a
     * held key and all other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            handleBackPress();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Routes each result by request code. Camera and video captures return under the code
     * openFileChooserForTypes recorded, so they arrive in the REQUEST_CAMERA_PICKER or
     * REQUEST_IMG_PICKER branch when one of those codes was used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if ( requestCode == REQUEST_SCAN ) { //二维码
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries result_string for a successful scan and 2 means decoding
                // failed; any other value is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Log.i("MainActivity", "扫码成功:" + result);
                    Utils.onQRCodeResult(result);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_CAMERA_PERM) {
            // Reached on return from the settings screen opened by onPermissionsDenied for the
            // camera request; nothing is retried.
            Log.i("MainActivity", "从设置页面返回...");
        } else if (requestCode == REQUEST_SYSTEM_SHARE) {
            // The share callbacks to WebViewInjectInterface.instance run one second later, for
            // this code and the two image-share codes below.
            Log.i("MainActivity", "系统分享返回 requestCode:" + requestCode);
            //延迟1秒后执行
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    WebViewInjectInterface.instance.onSystemShareResult();
                }
            }, 1000);
        }  else if (requestCode == REQUEST_SYSTEM_SHARE_IMG) {
            Log.i("MainActivity", "系统分享返回 requestCode:" + requestCode);
            //延迟1秒后执行
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    WebViewInjectInterface.instance.onSystemShareImgResult();
                }
            }, 1000);
        }  else if (requestCode == REQUEST_SYSTEM_SHARE_IMGS) {
            Log.i("MainActivity", "系统分享返回 requestCode:" + requestCode);
            //延迟1秒后执行
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    WebViewInjectInterface.instance.onSystemShareImgsResult();
                }
            }, 1000);
        } else if (requestCode == REQUEST_CAMERA_PICKER) {

            Log.i("MainActivity", "相机返回返回 resultCode:" + resultCode);

            // Only RESULT_OK passes the prepared cameraUri; cancel or failure sends null so the
            // pending chooser still gets an answer.
            if (resultCode == RESULT_OK) { //拍照成功

                webController.onFileChooserResult(cameraUri);

            } else { //取消

                webController.onFileChooserResult(null);

            }

        } else if (requestCode == REQUEST_IMG_PICKER) {
            Log.i("MainActivity", "选择文件返回 resultCode:" + resultCode);

            if (resultCode == RESULT_OK) {

                // The returned intent's data wins; a capture app may return no intent, and then
                // the URI prepared by openCameraTask, or else the one from openVideoTask, is used.
                Uri result = null;
                if (data != null) {
                    result = data.getData();
                } else {
                    if (cameraUri != null) {
                        result = cameraUri;
                    } else if (videoUri != null) {
                        result = videoUri;
                    }
                }

                Log.i("MainActivity", "选择文件返回 result:" + result);

                webController.onFileChooserResult(result);
            } else {
                webController.onFileChooserResult(null);
            }

            // Both URIs are cleared so a later pick cannot pick up an old capture.
            cameraUri = null;
            videoUri = null;
        } else if (requestCode == 11101) {
            // This fixed request code is passed straight to WXResultHelper together with the
            // result.
            WXResultHelper.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Stores the image paths and runs systemShareTask once the download permissions are granted; a
     * null or empty list does nothing.
     */
    public void systemShareWithPermission(List<String> list) {

        if ( null == list || list.size() == 0 ) {
            return ;
        }

        this.shareImagePaths = list;

        String[] permisions = CheckPermissionUtils.checkPermissionDownload(this);

        if (permisions.length == 0) {
            systemShareTask();
        } else { // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, permisions,
                    REQUEST_SHARE_PERM);
        }

    }

    /**
     * Set by systemShareWithPermission and cleared by systemShareTask after use, so a later grant
     * cannot share old paths again.
     */
    public List<String> shareImagePaths = null; //待分享图片列表

    @AfterPermissionGranted(REQUEST_SHARE_PERM)
    private void systemShareTask() {
        if (shareImagePaths == null || shareImagePaths.size() == 0) {
            return ;
        }

        // Hands the list to Utils.downloadShareImgs, which does the rest of the share.
        Utils.downloadShareImgs(shareImagePaths);

        shareImagePaths = null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i("MainActivity", "执行onPermissionsGranted()...");
    }

    /**
     * When some permission is permanently denied, an AppSettingsDialog offers the settings screen;
     * otherwise the denial is only logged and the pending task does not run.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        Log.i("MainActivity", "onPermissionsDenied()...");

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setRationale("当前App需要申请相应权限才能正常运行,需要打开设置页面么?");
            builder.setTitle("权限申请");
            builder.setPositiveButton("确认");
            builder.setNegativeButton("取消");
            // The settings screen returns to onActivityResult with the same request code as the
            // denied request.
            builder.setRequestCode(requestCode);
            AppSettingsDialog dialog = builder.build();
            dialog.show();
        }

    }

    /**
     * Checks CAMERA again itself. With it, the scanner starts for REQUEST_SCAN; without it
     * EasyPermissions asks with a rationale under REQUEST_CAMERA_PERM, and the grant brings
     * control back to this method.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    private void onCameraTask() {
        Log.i("MainActivity", "onCameraTask()...");
        String[] perms = {Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            //打开扫码
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_SCAN);

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, perms);
        }
    }


    /**
     * Requests any permissions checkPermissionScan reports missing under REQUEST_CAMERA_PERM,
     * whose grant calls onCameraTask; with none missing the scan opens directly.
     */
    public void openScanQRCode() {
        Log.i("MainActivity", "openScanQRCode()...");

        String[] permisions = CheckPermissionUtils.checkPermissionScan(this);

        if (permisions.length == 0) {
            onCameraTask();
        } else { // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, permisions,
                    REQUEST_CAMERA_PERM);
        }
    }


    //打开文件选择器
    public void openFileChooserActivity(String acceptType, int requestCode){

        // CATEGORY_OPENABLE limits results to content that can be opened as a stream; acceptType
        // is set as one MIME type string, and the result comes back under requestCode.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);

        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);

        startActivityForResult(Intent.createChooser(i, "选择文件"), requestCode);
    }

    //菜单项是否符合可接受的文件类型
    public final boolean hasFileTypeAccept(String[] acceptTypes, int itemId) {

        // Maps the menu item to a type prefix and checks it against the page's accept list.
        // Example: accepts {"image/png"} keeps camera and picture visible (both "image/"), hides
        // video and movie, keeps the file item through "*", and hides any unknown id.
        String fileType = "";

        switch( itemId ) {
            case R.id.filechooser_dialog_btn_camera:
            case R.id.filechooser_dialog_btn_picture:
                fileType = "image/";
                break;
            case R.id.filechooser_dialog_btn_file:
                fileType = "*";
                break;
            case R.id.filechooser_dialog_btn_video:
            case R.id.filechooser_dialog_btn_movie:
                fileType = "video/";
                break;
            default:
        }

        boolean result = false;
        if ( fileType.equals("*") ) {
            result = true;
        } else if (fileType.equals("") ) {
            result = false;
        } else {
            // Matching is by prefix, so "video/mp4" enables both video items; an empty accepts
            // array leaves only the file item visible.
            for (int i = 0; i < acceptTypes.length; ++i) {
                if ( acceptTypes[i].startsWith(fileType)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Set once an item is clicked, so the cancel handler knows whether the web view still needs a
     * null result.
     */
    public boolean fileChooserSelected = false;

    /**
     * Builds a menu from menu_filechooser_grid, hides each item the accepts list rejects, and
     * shows it in a dialog. The request code is saved first because the click and any permission
     * grant happen later and read fileChooserRequest.
     */
    @SuppressLint("RestrictedApi")
    public void openFileChooserForTypes(String[] accepts, int requestCode) {

        //记录 requestCode
        fileChooserRequest = requestCode;
        fileChooserSelected = false;

        SupportMenuInflater inflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        inflater.inflate(R.menu.menu_filechooser_grid, menu);

        // Each item's visibility comes from hasFileTypeAccept for its id.
        int numItems = menu.size();
        for (int ii = 0; ii < numItems; ++ii) {
            MenuItem item = menu.getItem(ii);
            boolean isOk = hasFileTypeAccept(accepts, item.getItemId());
            item.setVisible(isOk);
        }


        l.a.a.a dialog = new l.a.a.a(this);
        dialog.a("选择文件");
        dialog.b(1);
        dialog.c(1);
        dialog.a(menu, new l.a.a.c() {
            @Override
            public void a(l.a.a.b item) {
                Log.i("MainActivity", "OnItemClickListener id:" + item.a());
                onFileChooserItemClick(item.a());
                // Set after the click is handled so a later cancel does not send a second, null
                // result.
                fileChooserSelected = true;

            }
        });

        dialog.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("MainActivity", "DialogInterface onCancel");
                // Reapplies the hide-bottom setting once the dialog is cancelled.
                setupDecorBar();

                //未选择时，通知webview取消
                if ( !fileChooserSelected ) {
                    // The web controller receives null only when no item was chosen.
                    webController.onFileChooserResult(null);
                }
            }
        });
        dialog.a();

    }

    /**
     * Request code recorded by openFileChooserForTypes and reused for whichever picker or capture
     * the user picks; -1 until then.
     */
    public int fileChooserRequest = -1;

    public int fileChooserItemId = -1;

    /**
     * Runs the chosen option: camera and video capture go through their own permission checks, and
     * the other three open the system content picker with a fixed MIME filter.
     */
    @AfterPermissionGranted(REQUEST_DIALOG_ITEM_CLICK)
    private void openFileChooserDialogItemTask() {
        switch( fileChooserItemId ) {
            case R.id.filechooser_dialog_btn_camera:
                openCamera(fileChooserRequest);
                break;
            case R.id.filechooser_dialog_btn_picture:
                openFileChooserActivity("image/*", fileChooserRequest);
                break;
            case R.id.filechooser_dialog_btn_file:
                // Passed to setType as one type string, not as three separate types.
                openFileChooserActivity("image/*,video/*,audio/*", fileChooserRequest);
                break;
            case R.id.filechooser_dialog_btn_video:
                openVideo(fileChooserRequest);
                break;
            case R.id.filechooser_dialog_btn_movie:
                openFileChooserActivity("video/*", fileChooserRequest);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the item id, then checks the download permissions; with all granted the option opens
     * at once, otherwise it opens after the REQUEST_DIALOG_ITEM_CLICK grant.
     */
    public final void onFileChooserItemClick(int itemId) {

        this.fileChooserItemId = itemId;
        Log.i("MainActivity", "onFileChooserDialogItemClick id:" + itemId);

        String[] permisions = CheckPermissionUtils.checkPermissionDownload(this);

        if (permisions.length == 0) {
            openFileChooserDialogItemTask();
        } else { // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, permisions,
                    REQUEST_DIALOG_ITEM_CLICK);
        }

    }

    /**
     * Request code for camera capture, copied from fileChooserRequest by openCamera.
     */
    public int cameraRequestCode = -1;

    /**
     * Where the capture app is told to write; onActivityResult passes it on and then clears it.
     */
    public Uri cameraUri;
    public File cameraFile;

    @AfterPermissionGranted(REQUEST_CAMERA_PICKER_PERM)
    private void openCameraTask() {

        File photosDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // Named by the current time in milliseconds inside the public Pictures folder, so each
        // capture gets a new file.
        cameraFile = new File(photosDir, System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N the output goes through the FileProvider as a content URI with read
        // permission granted; before that a file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            cameraUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", cameraFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            cameraUri = Uri.fromFile(cameraFile);
        }

        // With EXTRA_OUTPUT set, the picture is written to cameraUri instead of being returned in
        // the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * Saves the request code, then checks the scan permissions; missing ones are requested under
     * REQUEST_CAMERA_PICKER_PERM, whose grant runs openCameraTask.
     */
    public void openCamera(int requestCode) {

        this.cameraRequestCode = requestCode;

        String[] permisions = CheckPermissionUtils.checkPermissionScan(this);

        if (permisions.length == 0) {
            openCameraTask();
        } else { // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, permisions,
                    REQUEST_CAMERA_PICKER_PERM);
        }

    }


    /**
     * videoRequestCode, videoUri and videoFile mirror the camera fields for video capture.
     */
    public int videoRequestCode = -1;

    public Uri videoUri;
    public File videoFile;

    /**
     * Same flow as openCameraTask, writing a time-named .mp4 into the public Movies folder.
     */
    @AfterPermissionGranted(REQUEST_VIDEO_PICKER_PERM)
    private void openVideoTask() {

        File photosDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
        videoFile = new File(photosDir, System.currentTimeMillis() + ".mp4");

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            videoUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", videoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            videoUri = Uri.fromFile(videoFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        startActivityForResult(intent, videoRequestCode);
    }

    /**
     * Uses checkPermissionVideo; a grant for REQUEST_VIDEO_PICKER_PERM runs openVideoTask.
     */
    public void openVideo(int requestCode) {

        this.videoRequestCode = requestCode;

        String[] permisions = CheckPermissionUtils.checkPermissionVideo(this);

        if (permisions.length == 0) {
            openVideoTask();
        } else { // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, permisions,
                    REQUEST_VIDEO_PICKER_PERM);
        }

    }


    /**
     * Text, link or image URL of the last long press; the menu handler returns early while it is
     * null or empty.
     */
    public String longPressContent = null;

    /**
     * Image URL held until the save permission is granted.
     */
    public String saveImageUrl = null;

    @AfterPermissionGranted(REQUEST_SAVE_PERM)
    private void saveUrlToPictureTask() {
        Log.d("MainActivity", "saveUrlToPictureTask");
        if ( saveImageUrl == null || saveImageUrl.isEmpty() ) {
            return ;
        }
        Utils.saveUrlToPicture(saveImageUrl);
    }

    //从长按菜单保存图片
    public final void saveImageFromLongPress(String url) {

        // A null or empty URL stores nothing and requests nothing.
        if ( url == null || url.isEmpty() ) {
            return ;
        }

        this.saveImageUrl = url;

        String[] permisions = CheckPermissionUtils.checkPermissionDownload(this);
        if (permisions.length == 0) {
            saveUrlToPictureTask();
        } else {
            // Do not have permissions, request them now
            ActivityCompat.requestPermissions(this, permisions, REQUEST_SAVE_PERM);
        }
    }

    /**
     * Reads a static int field named variableName from class c by reflection, such as
     * "bottom_nav_btn1" in ResourceIds; for a static field the object given to getInt is ignored.
     * Any failure, such as a missing field, is logged and gives -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Acts on longPressContent by item: 1 decodes a QR code from it, 2 shares it through WXManager
     * when that is enabled, 3 saves the image, 4 and 6 copy it to the clipboard, 5 opens it with
     * Utils.doOpenWeb, and 7 shares the image through the system.
     */
    public final void onLongPressMenuItemClick(int itemId) {
        if ( this.longPressContent == null || this.longPressContent.isEmpty() ) {
            return ;
        }
        Log.i("MainActivity", "onLongPressMenuClick id:" + itemId);



        switch( itemId ) {
            case R.id.longpress_btn_1:
                Utils.decodeQRCodeFromUrl(this.longPressContent);
                break;
            case R.id.longpress_btn_2: {
                if (!WXManager.isAppEnabled()) {
                    Utils.safeShowToast(this, "微信分享功能未打开");
                } else {
                    WXManager.shareImageViaDialog(this.longPressContent);
                }
            }
            break;
            case R.id.longpress_btn_3:
                saveImageFromLongPress(this.longPressContent);
                break;
            case R.id.longpress_btn_4:
                if (Utils.copyToClipboard(this.longPressContent)) {
                    Utils.safeShowToast(this, "复制成功");
                }else {
                    Utils.safeShowToast(this, "复制失败");
                }
                break;
            case R.id.longpress_btn_5:
                Utils.doOpenWeb(instance, this.longPressContent);
                break;
            case R.id.longpress_btn_6:
                if (Utils.copyToClipboard(this.longPressContent)) {
                    Utils.safeShowToast(this, "复制成功");
                }else {
                    Utils.safeShowToast(this, "复制失败");
                }
                break;
            case R.id.longpress_btn_7:
                Utils.systemShareImg(instance, this.longPressContent);
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the text when the long-press module is open; plain text gets no menu.
     */
    public void onLongClickText(String text) {
        Log.i("MainActivity", "onLongClickText: " + text);

        LongPressModule longPress = AppConfig.Instance.longPress;
        if ( null == longPress || !longPress.open.equals("1") ) {
            return ;
        }

        this.longPressContent = text;

    }

    /**
     * Shows the long-press menu for a link with at most two entries: slot 4 (open) when openWeb is
     * "1" and slot 5 (copy link) when copyUrl is "1".
     */
    @SuppressLint("RestrictedApi")
    public void onLongClickURL(String url) {
        Log.i("MainActivity", "onLongClickURL: " + url);

        LongPressModule longPress = AppConfig.Instance.longPress;
        if ( null == longPress || !longPress.open.equals("1") ) {
            return ;
        }

        this.longPressContent = url;

        SupportMenuInflater inflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        inflater.inflate(R.menu.menu_longpress, menu);

        //先全部隐藏
        List<MenuItem> menuItems = new ArrayList<>(menu.size());
        // Looks items up as longpress_btn_1, longpress_btn_2 and so on through ResourceIds, so
        // menuItems index i is button i+1; every item starts hidden and only enabled ones are
        // shown again.
        for (int i=0; i<menu.size(); i++) {
            String btnIdName = "longpress_btn_" + (i + 1);
            int resId = getResId(btnIdName, ResourceIds.class);
            MenuItem item = menu.findItem(resId);
            item.setVisible(false);
            menuItems.add(item);
        }

        //显示与打开网页
        if ( longPress.openWeb.equals("1") && menuItems.size() > 4 ) {
            menuItems.get(4).setVisible(true);
        }
        if ( longPress.copyUrl.equals("1") && menuItems.size() > 5 ) {
            menuItems.get(5).setVisible(true);
        }

        l.a.a.a dialog = new l.a.a.a(this);
        dialog.b(0);
        dialog.c(1);
        dialog.a(menu, new l.a.a.c() {
            @Override
            public void a(l.a.a.b item) {
                onLongPressMenuItemClick(item.a());
            }
        });
        dialog.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setupDecorBar();
            }
        });
        dialog.a();
    }

    /**
     * Same menu for an image: slot 0 (QR) when qrcode or qecodeOpenWeb is "1", 1 when wxShareImg
     * is, 2 (save) when downloadImg is, 3 (copy URL) when copyImgUrl is, and 6 (system share) when
     * shareImg is.
     */
    @SuppressLint("RestrictedApi")
    public void onLongClickImage(String url) {
        Log.i("MainActivity", "onLongClickImage: " + url);

        LongPressModule longPress = AppConfig.Instance.longPress;
        if ( null == longPress || !longPress.open.equals("1") ) {
            return ;
        }

        this.longPressContent = url;

        SupportMenuInflater inflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        inflater.inflate(R.menu.menu_longpress, menu);

        //先全部隐藏
        List<MenuItem> menuItems = new ArrayList<>(menu.size());
        for (int i=0; i<menu.size(); i++) {
            String btnIdName = "longpress_btn_" + (i + 1);
            int resId = getResId(btnIdName, ResourceIds.class);
            MenuItem item = menu.findItem(resId);
            item.setVisible(false);
            menuItems.add(item);
        }

        // The size checks keep a menu resource with fewer items from causing an index error.
        if ( longPress.downloadImg.equals("1") && menuItems.size() > 2 ) {
            menuItems.get(2).setVisible(true);
        }
        if ( (longPress.qrcode.equals("1") || longPress.qecodeOpenWeb.equals("1")) && menuItems.size() > 0 ) {
            menuItems.get(0).setVisible(true);
        }
        if ( longPress.copyImgUrl.equals("1") && menuItems.size() > 3 ) {
            menuItems.get(3).setVisible(true);
        }
        if ( longPress.wxShareImg.equals("1") && menuItems.size() > 1 ) {
            menuItems.get(1).setVisible(true);
        }
        if ( longPress.shareImg.equals("1") && menuItems.size() > 6 ) {
            menuItems.get(6).setVisible(true);
        }


        l.a.a.a dialog = new l.a.a.a(this);
        dialog.b(0);
        dialog.c(1);
        dialog.a(menu, new l.a.a.c() {
            @Override
            public void a(l.a.a.b item) {
                onLongPressMenuItemClick(item.a());
            }
        });
        dialog.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setupDecorBar();
            }
        });

        dialog.a();
    }


    //监听网络变化
    @Override
    public void onNetChange(int netType) {
        // Only records the new type; the no-net overlay is updated by checkNetStateModule, not
        // here.
        Log.i("MainActivity", "onNetChange: " + netType);
        netState = netType;
    }

    /**
     * Called on every scroll frame, so the previous and next buttons follow the visible page while
     * swiping.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        Log.d("MainActivity", "onPageScrolled position:" + position);

        updateGuideButtons();
    }

    /**
     * Marks the dot at position as selected and the rest as unselected, then shows the start
     * button only on the last page. Example: with 3 pages, position 2 shows it and positions 0 and
     * 1 hide it.
     */
    @Override
    public void onPageSelected(int position) {

        int length = guideBitmaps.size();
        for (int i = 0; i < length; i++) {

            guideDots[position].setBackgroundResource(R.drawable.guide_dot_select);
            if (position != i) {
                guideDots[i].setBackgroundResource(R.drawable.guide_dot_unselect);
            }
        }

        // 判断是否是最后一页，若是则显示按钮
        if (position >= guideBitmaps.size() - 1) {
            guideIbStart.setVisibility(View.VISIBLE);
        } else {
            guideIbStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //初始化网络状态
    public final void initNetState() {
        // Seeds netState before the receiver registered in onResume starts reporting changes.
        netState = NetUtil.getNetWorkState(this);
    }

    //初始化下载回调
    public final void setupDownloadHelper() {

        // Creates the download listener, attaches what runs when a task ends, and registers it;
        // okDownloadFile relies on this having run.
        downloadHelper = new DownloadHelper(this);

        //下载完成后的处理
        downloadHelper.attachTaskEndRunnable(new Runnable() {
            @Override
            public void run() {
                // The finished file's path comes from currentDownload, the task okDownloadFile
                // started last.
                String path = currentDownload.getFile().getAbsolutePath();
                Log.d("MainActivity", "attachTaskEndRunnable::run path:" + path);

                // handleTaskEnd runs two seconds later through delayedDownloadAction, apart from
                // the toast or install below.
                delayedDownloadAction( currentDownload.getId() );

                if ( path.endsWith(".apk")) {

                    //检查安装
                    InstallTipModule installTip = AppConfig.Instance.installTip;

                    // With the install-tip module open, a finished .apk goes straight to the
                    // installer; otherwise only a toast with its path appears.
                    if ( installTip != null && installTip.open.equals("1") ) {
                        //安装apk
                        installApk(path);
                    } else { //直接toast
                        Utils.safeShowToast(MainActivity.this, "下载已完成，文件已下载至" + path);
                    }

                } else {

                    Utils.safeShowToast(MainActivity.this, "下载已完成，文件已下载至" + path);

                }

            }
        });

        //注册事件
        downloadHelper.register();
    }


    //设置用户客户端识别标志
    public final void setupUserAgent() {

        // Each branch that sets the agent appends the marker "webshellclient". Module off: default
        // agent plus marker. Type "1": default agent, then content, then marker. Type "2": content
        // plus marker, replacing the default. Other types leave the agent alone. Example: content
        // "X" with type "2" gives "Xwebshellclient".
        UserAgentModule userAgentModule = AppConfig.Instance.userAgent;

        if ( userAgentModule == null || !userAgentModule.open.equals("1") ) {
            String defaultUA = webController.getUserAgent();
            defaultUA = defaultUA + "webshellclient";
            webController.setUserAgent(defaultUA);
            return ;
        }

        String userAgent = userAgentModule.content;

        if ( userAgentModule.type.equals("1") ) {
            String defaultUA = webController.getUserAgent();
            userAgent = defaultUA + userAgent + "webshellclient" ;
            webController.setUserAgent(userAgent);
        } else if (userAgentModule.type.equals("2") ) {
            userAgent = userAgent + "webshellclient" ;
            webController.setUserAgent(userAgent);
        }

    }


    //设置加载进度条
    public final void setupLoadingStyle() {

        // Reset first so no earlier state of the bar carries over.
        mWebProgress.reset();

        LoadingStyleModule loadStyleModule = AppConfig.Instance.loadStyle;

        // With the module closed the spinner is hidden and the controller gets neither indicator.
        if ( loadStyleModule == null || !loadStyleModule.open.equals("1") ) {
            mWebLoadingAni.hide();
            return ;
        }

        // Type "1" uses the thin bar and type "2" the spinner, each with the module color when one
        // is set; other types attach nothing.
        if ( loadStyleModule.type.equals("1") ) {
            mWebLoadingAni.hide();
            if ( !loadStyleModule.color.isEmpty() ) {
                mWebProgress.setColor(loadStyleModule.color);
            }
            webController.setWebProgress(mWebProgress);
        } else if ( loadStyleModule.type.equals("2") ) {
            if ( !loadStyleModule.color.isEmpty() ) {
                mWebLoadingAni.setIndicatorColor(Color.parseColor(loadStyleModule.color));
            }
            webController.setLoadingView(mWebLoadingAni);
        }

    }

    //长按设置
    public final void setupLongPress() {

        // Long-press text copy is on only when the module is open and copyText is "1".
        LongPressModule longPress = AppConfig.Instance.longPress;

        if ( longPress == null || !longPress.open.equals("1") ) {
            webController.setLongPressCopyText(false);
            return ;
        }

        webController.setLongPressCopyText(longPress.copyText.equals("1"));
    }


    //刷新头部
    public void setupHeader() {

        // Hides the toolbar when the header module is missing or closed, or when the status bar is
        // open with type "2", and then moves the web and no-net layouts to a top margin of 0.
        // Otherwise it applies title, colors and up to two buttons per side.
        AppBarModule headerBarModule = AppConfig.Instance.header;
        StatusBarModule statusBarModule = AppConfig.Instance.statusBar;

        //不存在，或者关闭
        if ( headerBarModule == null ||
                !headerBarModule.open.equals("1")
                ||  ( statusBarModule != null && statusBarModule.open.equals("1") &&  statusBarModule.type.equals("2"))
            ) {

            mToolbar.setVisibility(View.GONE);

            //修改页面样式
            SmartRefreshLayout refreshLayout = this.findViewById(R.id.refreshLayout);
            ConstraintLayout top_progress_layout = this.findViewById(R.id.web_progress_layout);

            ViewGroup.LayoutParams refreshLayoutParams = refreshLayout.getLayoutParams();
            ViewGroup.LayoutParams progressParams = top_progress_layout.getLayoutParams();

            if ( refreshLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)refreshLayoutParams).topMargin = 0;
                ((ViewGroup.MarginLayoutParams)progressParams).topMargin = 0;

                refreshLayout.setLayoutParams(refreshLayoutParams);
            }

            return ;
        }

        TextView app_title = this.findViewById(R.id.app_title);
        app_title.setText(headerBarModule.title);

        // Color.parseColor throws IllegalArgumentException for a malformed or empty color string,
        // so the header colors must be valid.
        mToolbar.setBackgroundColor(Color.parseColor(headerBarModule.backgroundColor));

        app_title.setTextColor(Color.parseColor(headerBarModule.color));

        //App Ex Button
        ImageView exButton = this.findViewById(R.id.btn_bar_left_1);
        ImageView exButton2 = this.findViewById(R.id.btn_bar_left_2);
        ImageView systemButton = this.findViewById(R.id.btn_bar_right_1);
        ImageView systemButton2 = this.findViewById(R.id.btn_bar_right_2);


        //设置事件
        exButton.setOnClickListener(headerClickListener);
        exButton2.setOnClickListener(headerClickListener);
        systemButton.setOnClickListener(headerClickListener);
        systemButton2.setOnClickListener(headerClickListener);


        //左边按钮
        if ( headerBarModule.left == null || headerBarModule.left.size() == 0 ) {
            exButton.setVisibility(View.GONE);
            exButton2.setVisibility(View.GONE);
        } else {
            ButtonItem curBtn1 = headerBarModule.left.get(0);
            // A second button exists only when the list has at least two entries; entries past the
            // second are ignored.
            ButtonItem curBtn2 = headerBarModule.left.size() >= 2 ? headerBarModule.left.get(1) : null;

            //按钮1
            int visible = Utils.checkButtonItemOpen(curBtn1) ? View.VISIBLE : View.GONE;
            exButton.setVisibility(visible);
            // The icon field is a drawable resource name looked up at runtime; getIdentifier
            // returns 0 when no drawable has that name, so the name must match one in the app.
            int resId = this.getResources().getIdentifier(curBtn1.icon, "drawable",  getPackageName());
            exButton.setImageDrawable(  this.getResources().getDrawable(resId) );
            exButton.setColorFilter(Color.parseColor( headerBarModule.color ));
            //按钮2
            if ( curBtn2 != null ) {
                int visible2 = Utils.checkButtonItemOpen(curBtn2) ? View.VISIBLE : View.GONE;
                exButton2.setVisibility(visible2);
                int resId2 = this.getResources().getIdentifier(curBtn2.icon, "drawable",  getPackageName());
                exButton2.setImageDrawable(  this.getResources().getDrawable(resId2) );
                exButton2.setColorFilter(Color.parseColor( headerBarModule.color ));
            } else {
                exButton2.setVisibility(View.GONE);
            }
        }

        //右边按钮
        if ( headerBarModule.right == null || headerBarModule.right.size() == 0  ) {
            systemButton.setVisibility(View.GONE);
            systemButton2.setVisibility(View.GONE);
        } else {
            ButtonItem curBtn1 = headerBarModule.right.get(0);
            ButtonItem curBtn2 = headerBarModule.right.size() >= 2 ? headerBarModule.right.get(1) : null;

            int visible = Utils.checkButtonItemOpen(curBtn1) ? View.VISIBLE : View.GONE;
            systemButton.setVisibility(visible);
            int resId = this.getResources().getIdentifier(curBtn1.icon, "drawable",  getPackageName());
            systemButton.setImageDrawable(  this.getResources().getDrawable(resId) );
            systemButton.setColorFilter(Color.parseColor( headerBarModule.color ));

            if ( curBtn2 != null ) {
                int visible2 = ( Utils.checkButtonItemOpen(curBtn2) )? View.VISIBLE : View.GONE;
                systemButton2.setVisibility(visible2);
                int resId2 = this.getResources().getIdentifier(curBtn2.icon, "drawable",  getPackageName());
                systemButton2.setImageDrawable(  this.getResources().getDrawable(resId2) );
                systemButton2.setColorFilter(Color.parseColor( headerBarModule.color ));
            } else {
                systemButton2.setVisibility(View.GONE);
            }

        }

    }

    public void showAppbar() {
        // showAppbar and hideAppbar act only when the header module exists and its open value is
        // not "0".
        AppBarModule headerBarModule = AppConfig.Instance.header;
        if ( headerBarModule != null && !headerBarModule.open.equals("0") ) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideAppbar() {
        AppBarModule headerBarModule = AppConfig.Instance.header;
        if ( headerBarModule != null && !headerBarModule.open.equals("0") ) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    //头部点击事件
    public void onHeaderButtonClick(View v) {

        //先检查菜单关闭
        if ( closeOpenMenus() ) {
            return ;
        }

        // The dropdown side follows the button's side: left buttons open it from the left and
        // right ones from the right, a drawer action gets "menu", and any other action gets an
        // empty parameter.
        switch( v.getId() ) {

            case R.id.btn_bar_left_1: //左边按钮1

                if ( AppConfig.Instance.header.left.size() > 0 ) {
                    ButtonItem buttonItem = AppConfig.Instance.header.left.get(0);

                    String param = "";
                    if ( buttonItem.action.equals(Utils.ACTION_DROPDOWN) ) {
                        param = "left";
                    } else if (buttonItem.action.equals(Utils.ACTION_DRAWER) ) {
                        param = "menu";
                    }

                    Utils.doBtnAction(this,  buttonItem, param  );
                }
                break;

            case R.id.btn_bar_left_2: //左边按钮2

                if ( AppConfig.Instance.header.left.size() > 1 ) {
                    ButtonItem buttonItem = AppConfig.Instance.header.left.get(1);

                    String param = "";
                    if ( buttonItem.action.equals(Utils.ACTION_DROPDOWN) ) {
                        param = "left";
                    } else if (buttonItem.action.equals(Utils.ACTION_DRAWER) ) {
                        param = "menu";
                    }

                    Utils.doBtnAction(this,  buttonItem,  param );
                }
                break;

            case R.id.btn_bar_right_1: //右边按钮1

                if ( AppConfig.Instance.header.right.size() > 0 ) {
                    ButtonItem buttonItem = AppConfig.Instance.header.right.get(0);

                    String param = "";
                    if ( buttonItem.action.equals(Utils.ACTION_DROPDOWN) ) {
                        param = "right";
                    } else if (buttonItem.action.equals(Utils.ACTION_DRAWER) ) {
                        param = "menu";
                    }

                    Utils.doBtnAction(this,  buttonItem,  param );
                }
                break;

            case R.id.btn_bar_right_2: //右边按钮2

                if ( AppConfig.Instance.header.right.size() > 1 ) {
                    ButtonItem buttonItem = AppConfig.Instance.header.right.get(1);

                    String param = "";
                    if ( buttonItem.action.equals(Utils.ACTION_DROPDOWN) ) {
                        param = "right";
                    } else if (buttonItem.action.equals(Utils.ACTION_DRAWER) ) {
                        param = "menu";
                    }

                    Utils.doBtnAction(this,  buttonItem,  param );
                }
                break;

            default:
                break;
        }

    }


    //如果有菜单打开，就先关闭
    public final boolean closeOpenMenus() {

        // Closes at most one menu, the drawer first, and returns true if it closed one; header
        // clicks use this so a tap that closes a menu does nothing else.
        boolean result = false;

        //侧滑是否打开
        if ( mDrawLayout.isDrawerOpen(GravityCompat.START) ) {
            result = true;
            toggleSlideMenu();
        }
        //顶部菜单是否打开
        else if ( mMenuView.getVisibility() != View.GONE ) {
            result = true;
            toggleMenuDown(menuSide);
        }

        return result;
    }

    //刷新布局状态
    public final void refreshLayoutState() {

        //广告显示中，直接退出
        if ( mADView.getVisibility() == View.VISIBLE ) {
            // While the ad or guide is visible nothing changes; hideAdView and finishGuide call
            // this method again when they close them.
            return ;
        }

        //引导页显示，直接退出
        if ( mGuideView.getVisibility() == View.VISIBLE ) {
            return ;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        //清除窗体特效
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fullscreen and translucent flags are cleared before setupStatusBar sets whichever the
        // current config needs, so flags from an earlier config do not remain.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        resetSystemUi();

        //顶部
        setupStatusBar();
        setupHeader();

        //底部
        setupDecorBar();

        //延后刷新内容
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // refreshContentView runs 100 ms later through a Handler created on the calling
                // thread.
                refreshContentView();
            }}, 100);

    }

    //刷新内容
    public final void refreshContentView() {
        // Redraws the root view and asks the footer to lay out again after the window flags
        // changed.
        rootView.invalidate();
        ConstraintLayout footer = findViewById(R.id.nav_view);
        footer.requestLayout();
    }

    // set up the status bar theme/colors
    public final void setupStatusBar() {

        // With the module closed the window goes fullscreen. Type "1" colors the status bar on
        // Lollipop and later, and type "2" switches to the immersive status bar. barStyle
        // "dark-content" then asks for dark status-bar icons; any other value asks for light ones.
        StatusBarModule statusBar = AppConfig.Instance.statusBar;

        if ( statusBar == null || !statusBar.open.equals("1") ) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return ;
        }

        String barTxtColor = statusBar.barStyle;
        String type = statusBar.type;
        if (type.equals("1")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor(AppConfig.Instance.statusBar.backgroundColor));
            }
        } else if (type.equals("2")) {
            setImmersiveStatusBar();
        }


        boolean darkTxt = barTxtColor.equals("dark-content");
        setStatusBarLightMode(darkTxt);

    }

    //修改状态栏字体颜色
    public void setStatusBarLightMode(boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android M, so older versions keep the
        // default icons; the flag is added or removed without touching the other UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (dark) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
       }

    }

    // hide the footer bar
    public void setupDecorBar() {

        // Callers run this again after dialogs close and in refreshLayoutState, so the hide-bottom
        // setting is reapplied each time.
        HideBottomModule module = AppConfig.Instance.hideBottom;
        if ( module != null && module.open.equals("1") ) {
            hideBottomUIMenu();
        }
    }

    //隐藏系统导航栏
    @Override
    public void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            View decorView = getWindow().getDecorView();
            // HIDE_NAVIGATION with IMMERSIVE_STICKY is ORed into the existing flags, so status-bar
            // settings are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    // open or close the slide menu
    public void toggleSlideMenu() {

        //判断侧滑是否打开了
        NavMenuModule navModule = AppConfig.Instance.drawer;
        // Ignored while the drawer module is closed.
        if ( navModule == null || !navModule.open.equals("1") ) {
            return ;
        }

        if (mDrawLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawLayout.openDrawer(GravityCompat.START);
        }
    }

    //初始化侧滑菜单
    public void setupDrawer() {

        // With the module off the drawer is locked closed. Otherwise it colors the panel, hides
        // the header view when showIcon is not "1" and gives the list a 50 dp top margin instead,
        // then lists navModule.list. The drawer ends up locked closed in both cases, so users
        // cannot swipe it open and it opens only through toggleSlideMenu.
        NavMenuModule navModule = AppConfig.Instance.drawer;
        if ( navModule == null || !navModule.open.equals("1") ) {
            mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return ;
        }

        mNavMenu.setBackgroundColor(Color.parseColor(navModule.backgroundColor));

        //不显示图标时隐藏头部
        if ( !navModule.showIcon.equals("1") ) {
            mNavMenu.getHeaderView(0).setVisibility(View.GONE);
            ViewGroup.LayoutParams navListParams = mNavList.getLayoutParams();
            if ( navListParams instanceof ViewGroup.MarginLayoutParams ) {
                ((ViewGroup.MarginLayoutParams) navListParams).topMargin = Utils.dpToPx(this, 50.0F);
                mNavList.setLayoutParams(navListParams);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mNavList.setLayoutManager(layoutManager);

        drawerItems = navModule.list;
        NavMenuAdapter adapter = new NavMenuAdapter(this, drawerItems, Color.parseColor(navModule.color), Color.parseColor(navModule.lineColor));
        mNavList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnNavMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tapped item runs its action and then closes the drawer.
                onDrawerItemClick(position);
                toggleSlideMenu();
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        });

        mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    //侧滑菜单点击
    public final void onDrawerItemClick(int index) {

        NavMenuModule navModule = AppConfig.Instance.drawer;
        if ( navModule == null || !navModule.open.equals("1") ) {
            return ;
        }

        // Positions past the end of the list are ignored.
        if ( navModule.list == null || index >= navModule.list.size() ) {
            return ;
        }

        ButtonItem selectedItem = navModule.list.get(index);
        String param = "";
        // Dropdown actions from the drawer open the menu from the right.
        if ( selectedItem.action.equals(Utils.ACTION_DROPDOWN) ) {
            param = "right";
        } else if (selectedItem.action.equals(Utils.ACTION_DRAWER) ) {
            param = "menu";
        }

        Utils.doBtnAction(this, selectedItem, param);
    }

    //初始化顶部悬浮菜单
    public final void setupDropdown() {

        // Starts hidden with menuDownShown false whether or not the module is open.
        mMenuView.setVisibility(View.GONE);
        menuDownShown = false;

        DownMenuModule dropdownModule = AppConfig.Instance.dropdownBar;
        if ( dropdownModule == null || !dropdownModule.open.equals("1") ) {
            return ;
        }

        // Touches on the dimmed area outside the panel close the menu through menuTouchListener;
        // panel and item colors come from the module.
        mMenuView.setOnTouchListener(menuTouchListener);
        mMenudown.setBackgroundColor(Color.parseColor(dropdownModule.backgroundColor));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mDownList.setLayoutManager(layoutManager);

        dropdownItems = dropdownModule.list;
        DownMenuAdapter adapter = new DownMenuAdapter(this, dropdownItems, Color.parseColor(dropdownModule.color), Color.parseColor(dropdownModule.lineColor));
        mDownList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnDownMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onDropdownItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {}
        });
    }

    //顶部悬浮菜单点击
    public final void onDropdownItemClick(int index) {
        Log.i("MainActivity", "onDownMenuClick index:" + index);

        DownMenuModule dropdownModule = AppConfig.Instance.dropdownBar;
        if ( dropdownModule == null || !dropdownModule.open.equals("1") ) {
            return ;
        }

        // Positions past the end of the list are ignored.
        if ( dropdownModule.list == null || index >= dropdownModule.list.size() ) {
            return ;
        }

        //先收起菜单
        if ( menuDownShown ) {
            // An open dropdown is closed before the item's action runs.
            toggleMenuDown(menuSide);
        }

        ButtonItem selectedItem = dropdownModule.list.get(index);
        String param = "";
        if ( selectedItem.action.equals(Utils.ACTION_DROPDOWN) ) {
            // Items at positions 0 and 1 open a dropdown from the left, later ones from the right.
            if ( index < 2 ) {
                param = "left";
            } else {
                param = "right";
            }
        } else if (selectedItem.action.equals(Utils.ACTION_DRAWER) ) {
            param = "menu";
        }

        Utils.doBtnAction(this, selectedItem, param);
    }

    // open or close the menu
    public void toggleMenuDown(String side) {

        // Anchors the panel to the parent's start or end edge with a 5 dp margin, then shows or
        // hides it with side-matched animations. Showing makes the container visible at once;
        // hiding leaves it visible until the panel's hide animation ends and then sets it GONE.
        this.menuSide = side;

        if ( side.equals("left") ) {
            ViewGroup.LayoutParams down_menu_layout_params = mMenudown.getLayoutParams();
            if ( down_menu_layout_params instanceof ConstraintLayout.LayoutParams) {
                //从左边展开
                ((ConstraintLayout.LayoutParams)down_menu_layout_params).startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                ((ConstraintLayout.LayoutParams)down_menu_layout_params).endToEnd = ConstraintLayout.LayoutParams.UNSET;
                ((ConstraintLayout.LayoutParams)down_menu_layout_params).leftMargin = Utils.dpToPx(this, 5.0F);
                ((ConstraintLayout.LayoutParams)down_menu_layout_params).rightMargin = -1;
                mMenudown.setLayoutParams(down_menu_layout_params);
            }
        } else {
            //从右边展开
            ViewGroup.LayoutParams down_menu_layout_params = mMenudown.getLayoutParams();
            if ( down_menu_layout_params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams)down_menu_layout_params).startToStart = ConstraintLayout.LayoutParams.UNSET;
                ((ConstraintLayout.LayoutParams)down_menu_layout_params).endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                ((ConstraintLayout.LayoutParams)down_menu_layout_params).leftMargin = -1;
                ((ConstraintLayout.LayoutParams)down_menu_layout_params).rightMargin = Utils.dpToPx(this, 5.0F);
                mMenudown.setLayoutParams(down_menu_layout_params);
            }
        }


        // The container's visibility, not menuDownShown, decides between showing and hiding.
        if ( mMenuView.getVisibility() == View.GONE ) {
            mMenuView.setVisibility(View.VISIBLE);
            menuDownShown = true;


            if ( side.equals("left") ) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.ani_menu_show_left);
                mMenudown.startAnimation(animation);

            } else {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.ani_menu_show_right);
                mMenudown.startAnimation(animation);
            }


            Animation animaBg = AnimationUtils.loadAnimation(this, R.anim.ani_menu_bg_show);
            mMenuView.startAnimation(animaBg);

        } else {
            // The flag drops at once, so menuTouchListener and onDropdownItemClick treat the menu
            // as closed during the hide animation, while closeOpenMenus reads visibility and still
            // sees it open until the animation ends.
            menuDownShown = false;

            //定义动画，并隐藏
            Animation animation;
            if (side.equals("left")) {
                animation = AnimationUtils.loadAnimation(this, R.anim.ani_menu_hide_left);
                mMenudown.startAnimation(animation);
            } else {
                animation = AnimationUtils.loadAnimation(this, R.anim.ani_menu_hide_right);
                mMenudown.startAnimation(animation);
            }

            Animation animaBg = AnimationUtils.loadAnimation(this, R.anim.ani_menu_bg_hide);
            mMenuView.startAnimation(animaBg);


            // The listener is set after the animation has started; onAnimationEnd still fires and
            // hides the container.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationStart");
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationRepeat");
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.i("MainActivity", "toggleMenuDown onAnimationEnd");
                    mMenuView.setVisibility(View.GONE);
                }
            });

        }


    }


    /**
     * Highlights the slot, then runs its action; dropdown actions open from the left for slots 0
     * and 1 and from the right for later slots, and drawer actions pass "menu".
     */
    public final void onBottomNavItemClick(int index) {
        Log.i("MainActivity", "onBottomNavMenuClick index:" + index);

        BottomNavModule footerModule = AppConfig.Instance.footer;
        if ( footerModule == null || !footerModule.open.equals("1") ) {
            return ;
        }

        List<ButtonItem> list = AppConfig.Instance.footer.list;
        if ( null == list ||  index >= list.size() ) {
            return ;
        }


        //选中颜色
        updateBottomNavColors(index);

        ButtonItem button = AppConfig.Instance.footer.list.get(index);

        //对方法进行切换处理
        String tag = "";
        if ( button.action.equals(Utils.ACTION_DROPDOWN) ) {
            if ( index < 2 ) {
                tag = "left";
            } else {
                tag = "right";
            }
        } else if (button.action.equals(Utils.ACTION_DRAWER) ) {
            tag = "menu";
        }

        Utils.doBtnAction(this, button, tag );

    }


    /**
     * Paints every slot in the module color, then the selected one in selectedColor; a selected
     * value outside the list leaves every slot unhighlighted.
     */
    public final void updateBottomNavColors(int selected) {

        BottomNavModule module = AppConfig.Instance.footer;
        if ( module == null || !module.open.equals("1") ) {
            return ;
        }

        int focusColor = Color.parseColor( module.color );
        int selectedColor = Color.parseColor( module.selectedColor );

        int length = bottomNavButtons.size();

        for (int i = 0; i < length ; i++) {
            bottomNavIcons.get(i).setColorFilter(focusColor);
            bottomNavLabels.get(i).setTextColor(focusColor);
        }

        if ( selected >= 0 && selected < length ) {
            bottomNavIcons.get(selected).setColorFilter(selectedColor);
            bottomNavLabels.get(selected).setTextColor(selectedColor);
        }
    }


    //初始化底部菜单
    public final void setupFooter() {

        //底部菜单
        ConstraintLayout bottomNavigationView = findViewById(R.id.nav_view);

        //解析底部菜单
        BottomNavModule footerModule = AppConfig.Instance.footer;
        // With the module closed the bar is hidden and the button lists stay empty.
        if ( footerModule == null || !footerModule.open.equals("1") ) {
            bottomNavigationView.setVisibility(View.GONE);
            return ;
        }

        int focusColor = Color.parseColor( footerModule.color );
        int selectedColor = Color.parseColor( footerModule.selectedColor );

        //初始化按钮
        for (int i = 1; i <= 5; i++) {
            // Five slots are built every time from ids named bottom_nav_btn1..5,
            // bottom_nav_icon1..5 and bottom_nav_txt1..5 through getResId, and each button's
            // clicks go to bottomNavClickListener.
            String resName = "bottom_nav_btn" + i;
            int resId = getResId(resName, ResourceIds.class);
            LinearLayoutCompat btn = findViewById(resId);
            ImageView iconView = findViewById(getResId("bottom_nav_icon" + i, ResourceIds.class));
            TextView textView = findViewById(getResId("bottom_nav_txt" + i, ResourceIds.class));
            bottomNavButtons.add(btn);
            bottomNavIcons.add(iconView);
            bottomNavLabels.add(textView);

            //绑定事件
            btn.setOnClickListener(bottomNavClickListener);

        }

        //初始化底部颜色
        updateBottomNavColors(0);
        //初始化背景
        bottomNavigationView.setBackgroundColor(Color.parseColor(footerModule.backgroundColor));

        //初始化按钮
        int length = bottomNavButtons.size();
        // All five slots are hidden first, then the first min(list size, 5) are shown with their
        // icon and label. Example: three entries show slots 1 to 3 and keep 4 and 5 hidden;
        // updateBottomNavColors(0) above highlights slot 1.
        for (int i = 0; i < length ; i++) {
            bottomNavButtons.get(i).setVisibility(View.GONE);
        }
        if ( footerModule.list != null ) {
            int length2 = footerModule.list.size() > bottomNavButtons.size() ? bottomNavButtons.size() : footerModule.list.size();
            for (int i = 0; i < length2; i++) {
                bottomNavButtons.get(i).setVisibility(View.VISIBLE);

                ImageView iconView = bottomNavIcons.get(i);
                TextView textView = bottomNavLabels.get(i);

                ButtonItem button = footerModule.list.get(i);
                // An empty icon name keeps the icon from the layout.
                if ( !button.icon.isEmpty() ) {
                    int resId = this.getResources().getIdentifier(button.icon, "drawable",  getPackageName());
                    iconView.setImageDrawable(  this.getResources().getDrawable(resId) );
                }
                textView.setText( button.label );

            }
        }

        //图标与文本的显示类型
        String showType = footerModule.showType;
        // showType "1" shows icon and text, "2" hides the labels, and "3" hides the icons and sets
        // the labels to 14 sp; both loops stop at the smaller of the list size and five.
        if ( showType.equals("1") ) {
            // do nothing, allready showed
        } else if ( showType.equals("2") ) { //只显示图标
            for (int i = 0; i < footerModule.list.size() && i < bottomNavButtons.size() ; i++) {
                bottomNavLabels.get(i).setVisibility(View.GONE);
            }
        } else if ( showType.equals("3") ) { //只显示文字
            for (int i = 0; i < footerModule.list.size() && i < bottomNavButtons.size() ; i++) {
                bottomNavLabels.get(i).setTextSize(14);
                bottomNavIcons.get(i).setVisibility(View.GONE);
            }
        }


        if ( !footerModule.open.equals("1") ) {
            bottomNavigationView.setVisibility(View.GONE);
        }

    }


    public void setupBottomDialog() {
        BottomDialogModule bottomModule = AppConfig.Instance.bottomBar;
        if ( bottomModule != null && !bottomModule.open.equals("1") ) {
        }
    }

    //显示底部弹出菜单
    @SuppressLint("RestrictedApi")
    public void showBottomDialog() {

        // Builds the grid from menu_bottom_grid, hides every item, then shows and fills the first
        // items from bottomModule.list with icon and label, up to the number of items in the menu
        // resource.
        BottomDialogModule bottomModule = AppConfig.Instance.bottomBar;
        if ( bottomModule == null || !bottomModule.open.equals("1") ) {
            return ;
        }

        SupportMenuInflater inflater = new SupportMenuInflater(this);
        MenuBuilder menu = new MenuBuilder(this);
        inflater.inflate(R.menu.menu_bottom_grid, menu);

        //先全部隐藏
        List<MenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
            menuItems.add(item);
        }

        if ( bottomModule.list != null ) {
            for (int i = 0; i < bottomModule.list.size() && i < menuItems.size(); i++) {
                MenuItem item = menuItems.get(i);
                item.setVisible(true);
                ButtonItem button = bottomModule.list.get(i);
                // The icon name is turned into a drawable id each time the dialog is built.
                item.setIcon(getResources().getIdentifier(button.icon, "drawable", getPackageName()));
                item.setTitle(button.label);
            }
        }

        l.a.a.a dialog = new l.a.a.a(this);
        dialog.a(Color.parseColor(bottomModule.backgroundColor));
        dialog.d(Color.parseColor(bottomModule.color));
        dialog.b(1);
        dialog.c(1);
        dialog.a(menu, new l.a.a.c() {
            @Override
            public void a(l.a.a.b item) {
                Log.i("MainActivity", "OnItemClickListener id:" + item.a());
                onBottomDialogItemClick(item.b());
            }
        });
        dialog.a(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("MainActivity", "DialogInterface onCancel");
                setupDecorBar();
            }
        });
        dialog.a();
    }

    //底部弹出菜单点击
    public final void onBottomDialogItemClick(int index) {

        // Dropdown actions from this dialog open the menu from the right; positions past the end
        // of the list are ignored.
        BottomDialogModule bottomModule = AppConfig.Instance.bottomBar;
        if ( bottomModule == null || !bottomModule.open.equals("1") ) {
            return ;
        }

        if ( bottomModule.list == null || index >= bottomModule.list.size() ) {
            return ;
        }

        ButtonItem selectedItem = bottomModule.list.get(index);
        String param = "";
        if ( selectedItem.action.equals(Utils.ACTION_DROPDOWN) ) {
            param = "right";
        } else if (selectedItem.action.equals(Utils.ACTION_DRAWER) ) {
            param = "menu";
        }

        Utils.doBtnAction(this, selectedItem, param);
    }


    //隐藏广告
    public final void hideAdView() {
        // After hiding, refreshLayoutState applies the normal window setup it skipped while the ad
        // was showing.
        mADView.setVisibility(View.GONE);

        refreshLayoutState();
    }



    //初始化广告窗口
    public final void setupAd() {

        // time must hold a whole number of seconds, since Integer.parseInt throws
        // NumberFormatException for anything else.
        ADModule adModule = AppConfig.Instance.advertising;

        if ( adModule == null || !adModule.open.equals("1") ) {
            mADView.setVisibility(View.GONE);
            return ;
        }

        //开始倒计时
        adCountdownSeconds = Integer.parseInt(adModule.time);

        mADView.setVisibility(View.VISIBLE);
        mTimerAD.setText("跳过 " + adCountdownSeconds);

        // The first tick comes one second after the label shows the full count.
        adHandler.postDelayed(adCountdown, 1000);

        loadAdImage();
    }


    /**
     * A downloaded image in "<files dir>/source/image" named img_ad with the first existing suffix
     * wins; if none decodes, the bundled asset "source/image/img_ad" is tried with the same suffix
     * order. The image then fills its parent, cropped to keep its aspect ratio.
     */
    public final void loadAdImage() {
        //加载图片
        ImageView img = findViewById(R.id.img_ad);
        boolean success = false;
        int length = imageSuffixes.length;

        //先读取本地下载的广告图
        for( int i = 0; i < length; i++ ) {
            File file = new File(getFilesDir() + "/source/image", "img_ad" + imageSuffixes[i]);

            if ( !file.exists() ) {
                continue;
            }

            try {
                FileInputStream fis = new FileInputStream(file);
                img.setImageBitmap(BitmapFactory.decodeStream(fis));
                fis.close();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            if (success) {
                break;
            }
        }

        //否则，读取默认的文件
        if ( !success ) {
            for( int i = 0; i < length; i++ ) {
                Bitmap bitmap = loadAssetBitmap("source/image/img_ad" + imageSuffixes[i]);

                if ( bitmap != null ) {
                    img.setImageBitmap(bitmap);
                    break;
                }
            }
        }

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        img.setLayoutParams(layoutParams);
    }



    //初始化引导页
    public final void setupGuide() {

        // The guide appears once: a stored LOCAL_KEY_GUIDE of "true" skips it, and the flag is
        // written as soon as the pages are built, so leaving during the guide also counts as
        // shown.
        GuideModule guideModule = AppConfig.Instance.guide;
        if ( guideModule == null || !guideModule.open.equals("1") ) {
            mGuideView.setVisibility(View.GONE);
            return ;
        }

        //已显示过引导页
        String guideState = AppConfig.getLocalConfig(LOCAL_KEY_GUIDE);
        if ( guideState != null && guideState.equals("true") ) {
            mGuideView.setVisibility(View.GONE);
            return ;
        }

        setupGuidePages();
        addGuideDots();

        if ( !AppConfig.Instance.guide.color.isEmpty() ) {
            int color = Color.parseColor(AppConfig.Instance.guide.color);
            GradientDrawable gradientDrawable = (GradientDrawable) guideIbStart.getBackground();

            // The start button's background is cast to GradientDrawable, and its 2 px stroke and
            // its text take the guide color.
            gradientDrawable.setStroke(2, color);
            guideIbStart.setTextColor(color);
        }

        AppConfig.writeLocalConfig(LOCAL_KEY_GUIDE, "true");
    }

    //判断隐私政策模块,是否显示
    public final void setupAgreement() {

        // Type "1" shows the overlay only until the user has agreed once; any other type shows it
        // on every launch. A link button is hidden unless both its link and its text are set, and
        // the content is URL-decoded as UTF-8, or shown raw if decoding fails.
        PrivacyModule privacyModule = AppConfig.Instance.agreement;

        if ( privacyModule == null || !privacyModule.open.equals("1") ) {
            mPrivacyView.setVisibility(View.GONE);
            return ;
        }

        String initState = AppConfig.getLocalConfig(LOCAL_KEY_PRIVACY);
        if ( initState != null && initState.equals("true") && privacyModule.type.equals("1") ) {//只第一次显示
            mPrivacyView.setVisibility(View.GONE);
            return ;
        }


        if ( privacyModule.leftLink == null || privacyModule.leftText == null || privacyModule.leftLink.isEmpty() || privacyModule.leftText.isEmpty() ) {
            mPrivacyURL1.setVisibility(View.GONE);
        }
        if ( privacyModule.rightLink == null || privacyModule.rightText == null || privacyModule.rightLink.isEmpty() || privacyModule.rightText.isEmpty() ) {
            mPrivacyURL2.setVisibility(View.GONE);
        }

        mPrivacyView.setVisibility(View.VISIBLE);
        mPrivacyTitle.setText(privacyModule.title);
        try {
            mPrivacyContent.setText(URLDecoder.decode(privacyModule.content, "UTF-8"));
        }catch (Exception e) {
            e.printStackTrace();
            mPrivacyContent.setText(privacyModule.content);
        }

        mPrivacyRefuse.setText(privacyModule.cancleBtn);
        mPrivacyAgree.setText(privacyModule.confirmBtn);

    }

    //设置刷新
    public void setupRefresh() {
        // When open, pull-to-refresh reloads the page and ends the refresh animation after 1000 ms
        // without waiting for the page to finish; load-more is off in both cases.
        final RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        RefreshModule refreshModule = AppConfig.Instance.fresh;
        if ( refreshModule != null && refreshModule.open.equals("1") ) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    //重新加载页面
                    reload();
                    refreshlayout.finishRefresh(1000);
                }
            });

        } else {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        }

    }

    //重载页面
    public void reload() {
        // reload, loadMainPage and loadUrl do nothing until webController exists.
        if (webController != null) {
            webController.reload();
        }
    }

    //加载AppUrl
    public void loadMainPage() {
        if (webController != null) {
            String appUrl = AppConfig.Instance.appUrl;
            webController.loadUrl(appUrl);
        }
    }

    //加载任意URL
    public void loadUrl(String url) {
        if (webController != null) {
            webController.loadUrl(url);
        }
    }

    /**
     * handler is built in onCreate, so a call before that throws NullPointerException.
     */
    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }


    //自动重启自己
    public void restartSelf(long delay) {


        // Starts KillSelfService with the package name and the delay, then kills this process at
        // once.
        Intent intent = new Intent(this, KillSelfService.class);
        intent.putExtra("packageName", getPackageName());
        intent.putExtra("delayed", delay);
        startService(intent);

        android.os.Process.killProcess(android.os.Process.myPid());

    }

    //退出Home
    public final void goHome() {
        // Brings the launcher to the front; the app keeps running in the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

    }

    //关闭退出app
    public void trueExit(boolean deleteCookie) {

        //清除Cookie
        if ( deleteCookie ) {
            // Cookies are cleared first when asked, and the process is killed 200 ms later.
            webController.clearCookies();
        }

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }}, 200);
    }

    //返回键处理
    public final void handleBackPress() {

        // With the exit module off, back goes back in web history or else needs a second press
        // within one second to quit. With it on, back "0" disables the key, type "0" or "1" goes
        // back in history first, and type "0" or "2" asks for a second press. Then exitConfirm "1"
        // asks for confirmation, and stat "1" ends the process, clearing cookies when clearCookie
        // is "1"; any other stat goes to the home screen.
        final BackBtnModule exitModule = AppConfig.Instance.exit;

        if ( exitModule == null || !exitModule.open.equals("1") ) {
            if ( webController.canGoBack() ) {
                webController.goBack();
            } else {
                exitOnDoubleBack();
            }
            return ;
        }

        //禁用返回键
        if ( exitModule.back.equals("0") ) {
            return ;
        }

        //网页后退
        if ( (exitModule.type.equals("0") || exitModule.type.equals("1")) && webController.canGoBack() ) {
            webController.goBack();
            return ;
        }

        //再按一次退出
        if ( (exitModule.type.equals("0") || exitModule.type.equals("2")) && !exitPending ) {
            // The first press only arms exitPending; a second press within 1000 ms skips this
            // branch and falls through to the exit below. Type "1" never enters it, so it exits on
            // the first press once history is empty.
            Utils.safeShowToast(this, "再按一次返回退出程序");
            exitPending = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1000);
            return ;
        }

        if ( exitModule.exitConfirm.equals("1") ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("是否确认退出程序？");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if ( exitModule.stat.equals("1") ) {
                        trueExit(exitModule.clearCookie.equals("1"));
                    } else {
                        goHome();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {}
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Reapplies the hide-bottom setting after the dialog is gone.
                    setupDecorBar();
                }
            });
            builder.create().show();
        } else if ( exitModule.stat.equals("1") ) {
            trueExit(exitModule.clearCookie.equals("1"));
        } else {
            goHome();
        }
    }

    /***********************************双击关闭程序***********************************/
    public boolean exitPending = false;
    /**
     * The first press arms exitPending for one second; a second press inside that window kills the
     * process.
     */
    public final void exitOnDoubleBack() {
        if (exitPending) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            exitPending = true;
            Utils.safeShowToast(this, "再按一次返回退出程序");

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1000);
        }

    }


    //检查过期状态
    public final void checkLocalExpiry() {

        // A stored localAppState of "1" ends the check and "0" shows the expired dialog without
        // contacting the server; any other stored value leads to the time rules below.
        String appState = AppConfig.getLocalConfig("localAppState");

        if ( appState.equals("0") || appState.equals("1") ) {
            if ( !appState.equals("1") ) {
                showExpiredDialog("App 已过期");
            }
            return ;
        }

        expiryCheckEnabled = false;


        long curTime = (new Date()).getTime()/1000;
        String first_install_at_string = AppConfig.getLocalConfig("installTime");
        // The first run stores the current time in seconds as installTime, and later runs measure
        // from it.
        if ( first_install_at_string == null || first_install_at_string.isEmpty() ) {
            first_install_at_string =  curTime + "";
            AppConfig.writeLocalConfig("installTime", first_install_at_string);
        }

        long first_install_at_num = Long.parseLong(first_install_at_string);
        long remote_pack_at = ConfigAdapter.dibaqu.pack_at;

        //打包时间不存在
        if ( remote_pack_at <= 0 ) {
            // Without a pack time the remote check runs on every launch and its result is not
            // stored.
            checkRemoteExpiry();
            return ;
        }


        //安装时间 - 打包时间
        long installDays = (first_install_at_num - remote_pack_at)/(60*60*24);

        //now - 安装时间
        long useDays = (curTime - first_install_at_num)/(60*60*24);

        //小于15天，正常请求
        if ( installDays < 15 ) {
            // installDays counts whole days from pack time to install, and useDays whole days
            // since install. Example: installed 20 days after packing and used for 3 days, nothing
            // is requested; from day 4 the check runs with expiryCheckEnabled true so its result
            // is stored. Within 15 days of packing the check runs on every launch without storing.
            checkRemoteExpiry();

        } else {
            //否则使用满4天后才请求，并允许写入本地结果
            if ( useDays >= 4 ) {
                expiryCheckEnabled = true;
                checkRemoteExpiry();
            }
        }

    }

    //检查远程App已过期
    public final void checkRemoteExpiry() {

        //服务器请求地址
        String tokenUrl = ConfigAdapter.dibaqu.secureUrl;
        // Requests the secure URL on a background thread and shows the expired dialog unless the
        // reply grants use.
        String configUrl = tokenUrl;

        //时间戳按10分钟取整
        final long nowTime = (new Date()).getTime();
        long timestamp = nowTime/1000;
        // Rounds the seconds down to a multiple of 600, so all requests within the same ten-minute
        // window use one URL; for example 1234 becomes 1200.
        timestamp = timestamp - timestamp%(60*10);
        final String url = configUrl + "?t=" + timestamp;


        new Thread() {
            @Override
            public void run() {

                try {
                    // The request starts three seconds after the thread does; an interrupt is only
                    // logged and the request goes ahead.
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //请求结果
                String result = Utils.httpGetString(url);

                boolean appState = false;
                String message = "App 已过期";
                // An empty reply changes nothing: no dialog and no stored result.
                if ( !result.isEmpty() ) {

                    String serverMessage = "App 已过期";
                    try {
                        JSONObject resObj = new JSONObject(result);

                        String status = resObj.getString( "status" );

                        serverMessage = resObj.getString("msg");

                        // Use is allowed only when status is "0" and now is before midnight, in
                        // the device's default time zone, of the day in "date". Any other status,
                        // a missing field or a parse error keeps the expired state, with the
                        // server's msg as the text whenever it was read.
                        if ( status.equals("0") ) {

                            //指定时间
                            String endTime = resObj.getString( "date" );
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            long aimTime = sdf.parse(endTime).getTime();

                            if ( nowTime < aimTime ) {
                                message = serverMessage;
                                appState = true;
                            }
                        } else {
                            message = serverMessage;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        message = serverMessage;
                    }

                    //如果可以判断，就写入
                    if ( expiryCheckEnabled ) {
                        //更新本地标志
                        AppConfig.writeLocalConfig("localAppState", appState ? "1" : "0");
                    }


                    //过期显示
                    if ( !appState ) {
                        // showExpiredDialog moves to the UI thread itself, so it can be called
                        // from this worker thread.
                        showExpiredDialog(message);
                    }
                }

            }}.start();
    }

    //显示过期
    public final void showExpiredDialog(final String msg) {

        // Posts to the UI thread because checkRemoteExpiry calls this from its worker thread.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {


                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // The dialog cannot be dismissed with back or an outside tap; its only button ends
                // the process with cookies cleared.
                builder.setCancelable(false);

                builder.setTitle("提示");
                builder.setMessage(msg);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //结束进程
                        MainActivity.this.trueExit(true);
                    }

                });

                builder.create().show();
            }});

    }

    /*********************************** 添加引导页 ***********************************/
    public final void loadGuideImages() {
        // Looks for img_guide_1 to img_guide_10 in "<files dir>/source/image", taking the first
        // suffix found per number and skipping numbers with no file. Only if none is found are the
        // bundled assets read, and there the search stops at the first number with no image.
        // Example: assets img_guide_1.png and img_guide_2.jpg with no img_guide_3 give two pages.
        guideBitmaps = new ArrayList<>();

        int length = imageSuffixes.length;
        //先读取本地下载的引导图
        for( int i = 1; i <= 10; i++ ) {

            for( int j = 0; j < length; j++ ) {
                File file = new File(getFilesDir() + "/source/image", "img_guide_" + i + imageSuffixes[j]);

                if ( !file.exists() ) {
                    continue;
                }

                try {
                    FileInputStream fis = new FileInputStream(file);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();

                    guideBitmaps.add(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stops after the first existing suffix for this number, even when decoding
                // failed.
                break;
            }

        }


        if ( guideBitmaps.size() == 0 ) {

            //读取assets里的默认引导图
            boolean all = false;
            for( int i = 1; i <= 10; i++ ) {

                for( int j = 0; j < imageSuffixes.length; j++ ) {

                    Bitmap guideBitmap = loadAssetBitmap("source/image/img_guide_" + i + imageSuffixes[j]);

                    if ( guideBitmap == null ) {

                        // all becomes true only when the last suffix also failed for this number,
                        // which ends the outer loop.
                        if ( j == imageSuffixes.length - 1 ) {
                            all = true;
                        }

                    } else {
                        guideBitmaps.add(guideBitmap);
                        break;
                    }
                }

                if ( all ) {
                    break;
                }
            }
        }

    }

    public final void setupGuidePages() {

        // Builds one centre-cropped full-size ImageView per bitmap, sets guidePageCount, attaches
        // the pager adapter and registers this activity as the page listener.
        loadGuideImages();

        guideViews = new ArrayList<View>();

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView imageView;

        int length = guideBitmaps.size();

        for (int i = 0; i < length; i++) {

            imageView = new ImageView(this);
            imageView.setImageBitmap(guideBitmaps.get(i));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            guideViews.add(imageView);
        }

        // guidePageCount bounds the next button in onGuideViewClicked and updateGuideButtons.
        guidePageCount = length;

        guideVp.setAdapter(new ViewPagerAdapter(guideViews));
        guideVp.addOnPageChangeListener(this);

        //必须初始化按钮的状态
        guideNext.setVisibility(View.VISIBLE);
        // Page 0 is shown first, so next starts visible and previous hidden.
        guidePre.setVisibility(View.GONE);

        // A single page shows the start button right away, since no page change will reach
        // onPageSelected.
        if ( guidePageCount == 1 ) {
            guideIbStart.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Returns null when the asset cannot be opened or decoded; the exception is logged, and
     * callers test for null to try the next suffix.
     */
    public final Bitmap loadAssetBitmap(String path) {
        Bitmap ret = null;

        try {
            InputStream is = this.getAssets().open(path);
            ret = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }



    public final void updateGuideButtons() {

        // Next is hidden on the last page and previous on the first. Example: with 3 pages, index
        // 0 shows only next, 1 shows both, and 2 shows only previous.
        int index = guideVp.getCurrentItem();

        if ( index >= guidePageCount - 1 ) {
            guideNext.setVisibility(View.GONE);
        } else {
            guideNext.setVisibility(View.VISIBLE);
        }

        if ( index <= 0 ) {
            guidePre.setVisibility(View.GONE);
        } else {
            guidePre.setVisibility(View.VISIBLE);
        }

    }

    //判断当前网络
    public boolean isNetConnect() {
        // Any state other than NETWORK_NONE counts as connected; no request is made to confirm it.
        if ( netState != NetUtil.NETWORK_NONE ) {
            return true;
        } else {
            return false;
        }
    }

    public void setNoNetShow(boolean value) {
        // While forceShow is set, requests to hide the overlay are ignored; requests to show it
        // still apply.
        if ( forceShow && !value ) {
            return ;
        }
        mWebViewNoNet.setVisibility( value ? View.VISIBLE : View.GONE );
    }

    //添加引导页的小圆点
    public final void addGuideDots() {
        // Creates one dot per guide view and adds it to llGuidePoint; the first uses the selected
        // drawable tinted with the guide color, and the rest use the unselected one.
        llGuidePoint = findViewById(R.id.ll_guide_point);

        guideDots = new ImageView[guideViews.size()];

        int length = guideViews.size();

        for (int i = 0; i < length; i++) {

            guideDotView = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dot spacing is 20 on each side in raw pixels, not dp.
            layoutParams.setMargins(20, 0, 20, 0);
            guideDotView.setLayoutParams(layoutParams);

            guideDots[i] = guideDotView;

            if (i == 0) {
                guideDotView.setBackgroundResource(R.drawable.guide_dot_select);

                int color = Color.parseColor(AppConfig.Instance.guide.color);

                DrawableCompat.setTint(DrawableCompat.wrap(guideDotView.getBackground()), color);


            } else {
                guideDotView.setBackgroundResource(R.drawable.guide_dot_unselect);
            }

            //添加圆点到容器中
            llGuidePoint.addView(guideDots[i]);
        }
    }

    //隐藏引导页
    public final void finishGuide() {
        // Hiding the guide lets refreshLayoutState apply the normal window setup it skipped while
        // the guide was visible.
        mGuideView.setVisibility(View.GONE);

        refreshLayoutState();
    }

    //侧滑返回功能
    public float scrollX = 0; //X轴移动的距离
    /**
     * scrollX and scrollY sum the onScroll distances of the current gesture; onDown resets both.
     */
    public float scrollY = 0; //Y轴移动的距离
    /**
     * True only when the current gesture started within 90 px of the left edge.
     */
    public boolean swipeBackEnabled = false;

    /**
     * Recognizes a swipe back: the gesture must start within 90 px of the left edge, move right by
     * more than 150 px in total, stay within 300 px vertically, and end in a fling.
     * GestureDetector reports distanceX as previous x minus current x, so a rightward drag makes
     * scrollX negative; a drag from x 40 to x 240 gives -200 and goes back.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {

            Log.d("MainActivity", "onDown x:" + e.getX());

            // Each new gesture starts from zero totals.
            scrollX = 0;
            scrollY = 0;

            //是否处于边缘
            swipeBackEnabled = (e.getX() < 90);

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            Log.d("MainActivity", "onScroll distanceX:" + distanceX + " distanceY:" + distanceY);

            if (!swipeBackEnabled) {
                return false;
            }

            // Distances are summed only for gestures that started at the edge.
            scrollX += distanceX;
            scrollY += distanceY;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("MainActivity", "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if ( scrollX < -150 && (scrollY > -300 && scrollY < 300) ) {

                if (webController != null) {
                    if ( webController.canGoBack() ) {
                        goBack();
                    } else {
                        Utils.safeShowToast(MainActivity.this, "已经到达最上层");
                    }

                }
            }
            return false;
        }
    };

    /**
     * Returns false when swipe-back is off; otherwise passes the event to the detector and returns
     * its result.
     */
    public boolean onGestureTouchEvent(MotionEvent event) {

        if ( swipeBackDetector == null ) {
            return false;
        }
        //触摸事件处理
        return swipeBackDetector.onTouchEvent(event);
    }


    /**
     * The detector exists only when the module is open; long-press detection is off so a finger
     * held still during a swipe does not trigger a long press.
     */
    public final void setupSwipeBack() {

        SwipeBackModule skidBack = AppConfig.Instance.skidBack;
        if ( skidBack == null || !skidBack.open.equals("1") ) {
            return ;
        }

        //侧滑返回
        swipeBackDetector = new GestureDetector(this, gestureListener);
        //长按不响应
        swipeBackDetector.setIsLongpressEnabled(false);
    }

    //屏幕常亮
    public final void keepScreenOn() {
        // Adds FLAG_KEEP_SCREEN_ON on each resume when the module is open; clearKeepScreenOn
        // removes it again on pause.
        KeepScreenOnModule keepScreen = AppConfig.Instance.keepScreen;
        if ( keepScreen != null && keepScreen.open.equals("1") ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    //取消屏幕常亮
    public final void clearKeepScreenOn() {
        KeepScreenOnModule keepScreen = AppConfig.Instance.keepScreen;
        if ( keepScreen != null && keepScreen.open.equals("1") ) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
