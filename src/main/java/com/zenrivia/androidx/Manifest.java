/*
 * Holds the app's custom permission name strings as constants in the nested permission class, so
 * code can refer to them by field instead of by literal.
 */
package com.zenrivia.androidx;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zenrivia.androidx.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.zenrivia.androidx.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.zenrivia.androidx.permission.MIPUSH_RECEIVE";
  }
}
