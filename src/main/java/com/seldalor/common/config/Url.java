/*
 * DomainConfigUtil.init must run before this class is first used; otherwise getZeus() is null and
 * the address starts with null.
 */
package com.seldalor.common.config;

import com.evdelix.union.dl_common.domain_config.DomainConfigUtil;

/**
 * Platform backend addresses, on the zeus host of the domain config (read once, when the class
 * loads).
 */
public class Url {
    public static final String DATA_ANALYSIS_URL = DomainConfigUtil.getInstance().getZeus() + "/v1/platform/analysis";
}
