package com.myapp.wrap.dibaqu;

//打包信息: config.json 的 "dibaqu" 部分
public class ConfigAdapter {

    /**
     * Replaced by AppConfig.loadConfig; stays blank when "dibaqu" is absent.
     */
    public static ConfigAdapter dibaqu = new ConfigAdapter();

    //打包时间(秒), 0 = 未知
    public long pack_at;

    //过期检测地址
    public String secureUrl = "";
}
