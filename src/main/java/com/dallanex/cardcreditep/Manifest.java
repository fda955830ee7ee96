/*
 * Declares the app's custom push-message permission name as a nested string constant.
 */
package com.dallanex.cardcreditep;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义jpush权限
     */
    public static final String JPUSH_MESSAGE="com.dallanex.cardcreditep.permission.JPUSH_MESSAGE";
  }
}
