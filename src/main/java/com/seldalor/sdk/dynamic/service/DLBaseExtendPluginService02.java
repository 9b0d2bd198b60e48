package com.seldalor.sdk.dynamic.service;

import com.seldalor.sdk.dynamic.DLBasePluginService;

/**
 * Base of a plug-in service run by DLExtendProxyService02.
 */
public class DLBaseExtendPluginService02 extends DLBasePluginService {
}
