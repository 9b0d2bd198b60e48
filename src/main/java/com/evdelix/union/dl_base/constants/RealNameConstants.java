/*
 * Integer codes for real-name status: 0 none, 1 child, 2 adult.
 */
package com.evdelix.union.dl_base.constants;

public class RealNameConstants {
    public static int REAL_NAME_CHILD = 1;
    public static int REAL_NAME_ADULT = 2;
    public static int REAL_NAME_NO = 0;
}
