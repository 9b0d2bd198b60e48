/*
 * Builds the server endpoint URLs from a host given by DomainConfigUtil, or from a fixed default
 * host when that value is empty.
 */
package com.evdelix.h5microdalanshell.utils;

import android.text.TextUtils;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

public class UrlConstants {

    public static final String TXD_VERSION = "https://cdn.example/assets/update/oldFileVersion.json";

    /**
     * Read once, when the class is first loaded, so a host configured later does not change these
     * constants.
     */
    private static final String ZEUS_HOST =
            TextUtils.isEmpty(DomainConfigUtil.getInstance().getZeus())?
                    "https://api.example" :
                    DomainConfigUtil.getInstance().getZeus();

    public static final String GET_H5_GAME_URL = ZEUS_HOST + "/v1/getGameUrl";

    //获取随机域名
    public static final String MULTIPLE_DOMAIN = ZEUS_HOST + "/v1/multipleDomain";
    public static final String GET_USE_X5_MOBILE = ZEUS_HOST + "/v1/game/mobileModel";
}
