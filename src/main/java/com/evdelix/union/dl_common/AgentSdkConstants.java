/*
 * Holds the manifest meta-data key names, a class name loaded elsewhere by reflection, and server
 * settings. The game host and SDK type are fixed at class initialization from DomainConfigUtil,
 * and each falls back to a built-in default when the configured value is empty.
 */
package com.evdelix.union.dl_common;

import android.text.TextUtils;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

public class AgentSdkConstants {
    public static final String AGENT_GAME_ID = "DL_GAME_ID";
    public static final String AGENT_CHANNEL_ID = "DL_CHANNEL_ID";
    public static final String AGENT_GAME_CHANNEL_ID = "DL_GAME_CHANNEL_ID";
    public static final String INSTANTIALIZER_CLASS_PATH = "com.evdelix.union.dl_base.channelapi.Instantializer";
    private static final String AGENT_DEFAULT_GAME_HOST = "https://api.example";
    /**
     * Computed once when the class loads, so DomainConfigUtil must already hold its configuration
     * at that point; later changes are not seen.
     */
    public static final String EVDELIX_GAME_HOST =
            (!TextUtils.isEmpty(DomainConfigUtil.getInstance().getGame()))
                    ?
                    DomainConfigUtil.getInstance().getGame()
                    : AGENT_DEFAULT_GAME_HOST;

    private static final String AGENT_DEFAULT_SDK_TYPE = "xiyou";
    public static final String AGENT_SDK_TYPE =
            (!TextUtils.isEmpty(DomainConfigUtil.getInstance().getSdkType()))
                    ?
                    DomainConfigUtil.getInstance().getSdkType()
                    : AGENT_DEFAULT_SDK_TYPE;

    /**
     * No fallback is applied here, so both Zeus fields take whatever getZeus returns, empty or
     * null included.
     */
    public static final String ZEUS_HOST = DomainConfigUtil.getInstance().getZeus();
    public static final String ZEUS_DATA_HOST = DomainConfigUtil.getInstance().getZeus();

}
