package com.evdelix.union.dl_common;

/**
 * Wrapper class for fake R fields. Actual R class is generated based on the module's resources.
 */
public final class R {
  private R() {}
}
