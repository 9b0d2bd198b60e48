/*
 * Converts dp to pixels by screen density, rounding half up: 10 dp at density 1.5 gives 15.5,
 * which becomes 15.
 */
package com.evdelix.union.dl_common.utils;

import android.content.Context;

public class DimensionUtil {

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
