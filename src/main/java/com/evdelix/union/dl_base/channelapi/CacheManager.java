/*
 * Keeps one cached pairing of a zeus user id with a user id in shared preferences under a single
 * key, using the activity stored by ChannelInterface.init as the context. Saving overwrites the
 * previous pair, clearing writes an empty string, and the lookup returns the zeus id only when the
 * stored user id matches the one asked for. Before init, each method logs and does nothing, and
 * the lookup returns null.
 */
package com.evdelix.union.dl_base.channelapi;

import android.text.TextUtils;

import com.evdelix.union.dl_base.utils.SPUtil;
import com.evdelix.union.dl_common.utils.DlUnionConstants;
import com.evdelix.union.dl_common.utils.LogUtil;

public class CacheManager {

    private static final String SPLIT_FLAG = "##";

    public static void saveZeusCacheData(String userId, String zeusUserId) {
        if (ChannelInterface.sActivity == null) {
            LogUtil.e( "CacheManager context is empty");
            return;
        }
        LogUtil.e("CacheManager saveZeusCacheData");
        // Example: zeus id "z1" and user id "u9" are saved as "z1##u9", replacing whatever pair
        // was there.
        String cacheValue = zeusUserId + SPLIT_FLAG + userId;
        SPUtil.putString(ChannelInterface.sActivity, DlUnionConstants.SpConstant.SP_CACHE_USER_INFO_AGENT_ID, cacheValue);
    }

    public static void clearZeusCacheData() {
        if (ChannelInterface.sActivity == null) {
            LogUtil.e( "CacheManager context is empty");
            return;
        }
        SPUtil.putString(ChannelInterface.sActivity, DlUnionConstants.SpConstant.SP_CACHE_USER_INFO_AGENT_ID, "");
    }

    public static String getCacheZeusUserId(String userId) {
        if (ChannelInterface.sActivity == null) {
            LogUtil.e("CacheManager context is empty");
            return null;
        }
        String cacheValue = SPUtil.getString(ChannelInterface.sActivity, DlUnionConstants.SpConstant.SP_CACHE_USER_INFO_AGENT_ID);
        if (TextUtils.isEmpty(cacheValue)) {
            LogUtil.e("CacheManager saveInfo empty");
            return null;
        }
        LogUtil.e("CacheManager " + cacheValue);
        // stored as "zeusUserId##userId"
        String[] strings = cacheValue.split(SPLIT_FLAG);
        // An id that contains the separator gives a count other than two, and so does an empty
        // user id, because split drops the trailing empty part. Either way the lookup misses.
        if (strings.length != 2) {
            return null;
        }
        if (userId.equals(strings[1])) {
            return strings[0];
        }
        return null;
    }
}
