package com.seldalor.sdk.dynamic.service;

import com.seldalor.sdk.dynamic.DLProxyService;

/**
 * A further DLProxyService, registered on its own so that a DLBaseExtendPluginService01 plug-in
 * runs beside the one in DLProxyService.
 */
public class DLExtendProxyService01 extends DLProxyService {
}
