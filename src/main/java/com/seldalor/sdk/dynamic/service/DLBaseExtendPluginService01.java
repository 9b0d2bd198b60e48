package com.seldalor.sdk.dynamic.service;

import com.seldalor.sdk.dynamic.DLBasePluginService;

/**
 * Base of a plug-in service run by DLExtendProxyService01.
 */
public class DLBaseExtendPluginService01 extends DLBasePluginService {
}
