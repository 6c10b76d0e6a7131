/*
 * Shared window and system-UI helpers for the app's activities. It also gives a gesture hook that
 * sees every touch event before normal dispatch.
 */
package com.myapp.app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    //窗体初始化: 硬件加速(网页视频), 输入法弹出时调整布局
    public void initWindow() {
        Window window = getWindow();
        // Sets hardware acceleration for the whole window. ADJUST_RESIZE shrinks the layout
        // instead of panning it when the keyboard opens.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //沉浸式状态栏: 内容延伸到透明的状态栏下
    public void setImmersiveStatusBar() {
        Window window = getWindow();
        // The translucent flag has to be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // Adds the layout flags to the existing ones, so content draws under the bar and keeps a
        // stable inset.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    //恢复系统界面
    public void resetSystemUi() {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag set before, including fullscreen
        // layout and hidden navigation.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    //隐藏系统导航栏
    public void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // ORs in the new flag so the flags already set stay.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    //手势(侧滑返回)
    public boolean onGestureTouchEvent(MotionEvent event) {
        // Default does nothing. Subclasses override it to watch gestures.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The hook's return value is ignored, so every event still goes on to normal dispatch.
        onGestureTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
