/*
 * Reads assets/config.json into a process-wide AppConfig and keeps small string values in
 * SharedPreferences. initLocalConfig must run before getLocalConfig or writeLocalConfig, because
 * it is what sets localConfig. It parses the asset only while Instance is null, so tests clear
 * Instance to force a fresh read. loadConfig binds the JSON to the section fields by key name and
 * separately hands the dibaqu section to ConfigAdapter.dibaqu.
 */
package com.myapp.wrap.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.myapp.wrap.dibaqu.ConfigAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

//App 配置: assets/config.json, 本地状态: SharedPreferences
public class AppConfig {

    public static final String CONFIG_FILE = "config.json";

    /**
     * Null until loadConfig runs. A top-level section absent from the JSON leaves its field null,
     * not an empty module object.
     */
    public static AppConfig Instance;

    public static SharedPreferences localConfig;

    public String appUrl = "";
    public StatusBarModule statusBar;
    public AppBarModule header;
    public BottomNavModule footer;
    public NavMenuModule drawer;
    public DownMenuModule dropdownBar;
    public BottomDialogModule bottomBar;
    public ADModule advertising;
    public GuideModule guide;
    public PrivacyModule agreement;
    public RefreshModule fresh;
    public LoadingStyleModule loadStyle;
    public UserAgentModule userAgent;
    public SwipeBackModule skidBack;
    public KeepScreenOnModule keepScreen;
    public HideBottomModule hideBottom;
    public LongPressModule longPress;
    public InstallTipModule installTip;
    public NoNetModule noNet;
    public BackBtnModule exit;
    public X5Module useX5;
    public LaunchMiniProgramModule launchMiniProgram;

    public static void initLocalConfig(Context context) {
        // Assigned before the Instance check, so preferences are ready even when the config was
        // loaded earlier.
        localConfig = context.getSharedPreferences("app_local_config", Context.MODE_PRIVATE);
        if (Instance != null) {
            return;
        }
        try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            loadConfig(out.toString("UTF-8"));
        } catch (Exception e) {
            // Any read or parse failure, including malformed JSON reaching loadConfig, is rethrown
            // unchecked with the asset name.
            throw new IllegalStateException("cannot read assets/" + CONFIG_FILE, e);
        }
    }

    //解析配置
    public static void loadConfig(String json) {
        Gson gson = new Gson();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        Instance = gson.fromJson(root, AppConfig.class);
        // Without a dibaqu section a default ConfigAdapter is used, so pack_at is 0 and secureUrl
        // is empty.
        ConfigAdapter.dibaqu = root.has("dibaqu") ? gson.fromJson(root.get("dibaqu"), ConfigAdapter.class) : new ConfigAdapter();
    }

    public static String getLocalConfig(String key) {
        // Unknown keys read as an empty string.
        return localConfig.getString(key, "");
    }

    public static void writeLocalConfig(String key, String value) {
        // apply writes to disk asynchronously, but reads through this same SharedPreferences see
        // the new value at once.
        localConfig.edit().putString(key, value).apply();
    }
}
