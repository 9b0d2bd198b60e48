/*
 * Turns on logging once onStop is called repeatedly within a short window, using one process-wide
 * instance. The count starts at the first call and resets if a call arrives too late. Once the
 * count has reached MAX_ON_STOP_COUNT, the next call switches debug mode on for the rest of the
 * process.
 */
package com.evdelix.union.dl_common.common;

import com.evdelix.union.dl_common.utils.LogUtil;

public class DebugManager {

    private static final int MAX_ON_STOP_COUNT = 3;
    /**
     * In seconds; it is multiplied by 1000 for the millisecond comparison.
     */
    private static final int TIME_LIMITS = 10 ;
    private static DebugManager mInstance = new DebugManager();
    private long mFirstOnStopTime;
    private int mCurOnStopCount = 0;
    private boolean isDebug;

    public void onStop() {
        if (isDebug) {
            return;
        }
        // This check comes before the time test. Example: calls at 0s, 4s and 8s raise the count
        // to 3, and the fourth call enables debug mode whenever it arrives.
        if (mCurOnStopCount >= MAX_ON_STOP_COUNT) {
            isDebug = true;
            startDebugMode();
            LogUtil.d("start debug mode");
        } else {
            if (mCurOnStopCount == 0) {
                mFirstOnStopTime = System.currentTimeMillis();
            }
            // Example: a first call at 0s sets the count to 1; a call at 11s lands in else, resets
            // to 0 and is not itself counted; a call at 12s then starts a new window.
            if (System.currentTimeMillis() - mFirstOnStopTime < TIME_LIMITS * 1000) {
                mCurOnStopCount++;
                LogUtil.d("DebugManager count: " + mCurOnStopCount);
            } else {
                mFirstOnStopTime = 0;
                mCurOnStopCount = 0;
            }
        }
    }

    public static DebugManager getInstance() {
        return mInstance;
    }

    private void startDebugMode() {
        // Runs at most once, because isDebug short-circuits every later onStop.
        LogUtil.enableLog();
    }

    public boolean isDebug() {
        return isDebug;
    }
}
