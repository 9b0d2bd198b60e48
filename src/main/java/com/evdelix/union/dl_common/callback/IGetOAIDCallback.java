package com.evdelix.union.dl_common.callback;

/**
 * Called once per request. "0" means the OAID could not be obtained.
 */
public interface IGetOAIDCallback {
    /**
     * 获取完成回调
     *
     * @param oaid 0或者正常oaid
     */
    void onOAIDGetComplete(String oaid);
}
