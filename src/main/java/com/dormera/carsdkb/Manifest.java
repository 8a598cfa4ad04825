/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dormera.carsdkb;

public final class Manifest {
  public static final class permission {
    public static final String PROCESS_PUSH_MSG = "com.dormera.carsdkb.huawei.permission.PROCESS_PUSH_MSG";
  }
}
