/*
 * Builds every agent backend endpoint from one shared host plus a fixed path.
 */
package com.evdelix.union.dl_common.common;

import com.evdelix.union.dl_common.AgentSdkConstants;

/**
 * 独代接口地址，建立在域名配置的host上
 */
public class UnionUrl {

    public static final String AGENT_SDK_TYPE = AgentSdkConstants.AGENT_SDK_TYPE;

    /**
     * HOST and the endpoints below are all static finals, so they are fixed once the class is
     * initialised and cannot follow a later change of host.
     */
    private static final String HOST = AgentSdkConstants.EVDELIX_GAME_HOST;

    // 隐私协议
    public static final String PRIVATE_RULES = HOST + "/v1/agreement/rules";
    // 激活
    public static final String ACTIVE_URL = HOST + "/v1/device/active";
    // 更新检查
    public static final String UPDATE_URL = HOST + "/v1/update/check";
    // 登录上报
    public static final String DATA_REPORT_URL = HOST + "/v1/report/login";
    // 角色上报
    public static final String DATA_ROLE_REPORT_URL = HOST + "/v1/report/role";
    // 行为上报
    public static final String DATA_URL = HOST + "/v1/report/action";
    // 渠道签名
    public static final String CHANNLE_SIGN_URL = HOST + "/v1/channel/sign";
    // 备用域名
    public static final String MULTIPLE_DOMAIN = HOST + "/v1/multipleDomain";
}
