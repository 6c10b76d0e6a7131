/*
 * Checks that launching MainActivity reads the shipped assets/config.json and loads its appUrl
 * into the inner WebView.
 */
package com.myapp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.myapp.wrap.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

//启动: 读取打包的配置, 加载 appUrl
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void shippedConfig() {
        // Clearing Instance makes initLocalConfig parse the asset again instead of reusing config
        // left by another test.
        AppConfig.Instance = null;
    }

    @Test
    public void startLoadsAppUrlFromShippedConfig() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getView is cast to the platform WebView so Robolectric's shadow can report the last
        // loaded URL.
        WebView inner = (WebView) activity.webController.webView.getView();
        assertEquals("https://www.example.com/", shadowOf(inner).getLastLoadedUrl());
        assertEquals("https://www.example.com/", AppConfig.Instance.appUrl);
    }
}
