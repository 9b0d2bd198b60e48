package com.seldalor.sdk.dynamic.service;

import com.seldalor.sdk.dynamic.DLProxyService;

/**
 * A further DLProxyService, registered on its own so that a DLBaseExtendPluginService plug-in
 * runs beside the one in DLProxyService.
 */
public class DLExtendProxyService extends DLProxyService {
}
