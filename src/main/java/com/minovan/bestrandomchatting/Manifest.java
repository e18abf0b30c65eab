package com.minovan.bestrandomchatting;

/** Permissions */
public final class Manifest {
  /**
   * Nested lowercase class mirrors how Android exposes permissions as Manifest.permission
   * constants.
   */
  public static final class permission {
    /**
     * Permission to receive Remote Notifications
     */
    public static final String C2D_MESSAGE="com.minovan.bestrandomchatting.permission.C2D_MESSAGE";
  }
}
