package com.ixdevel.mwsdk.internal.biz;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The config that ships in the app's assets (chmw_config.json): the channel server's address, the
 * channel info and the SDK params. It also keeps the account id of the current login.
 */
public class InternalConfig {
    public static final String CONFIG_FILE = "chmw_config.json";

    private static InternalConfig instance;

    private JSONObject config = new JSONObject();

    private String userId;

    private InternalConfig() {
        try (InputStream in = CHPlatform.getInstance().getApplication().getAssets().open(CONFIG_FILE)) {
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            LogUtil.e(e, "InternalConfig", "cannot read", CONFIG_FILE);
        }
    }

    public static InternalConfig getInstance() {
        if (instance == null) instance = new InternalConfig();
        return instance;
    }

    public String getServerUrl() {
        return config.optString("serverUrl");
    }

    public ChannelInfo getChannelInfo() {
        return new ChannelInfo(config.optJSONObject("channel"));
    }

    public SDKParams getSDKParams() {
        return new SDKParams(config.optJSONObject("params"));
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
