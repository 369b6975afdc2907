/*
 * Exposes the C2D_MESSAGE permission name as a constant for this package.
 */
package com.peltabex.android.marketing;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.nordanix.baseball17.permission.C2D_MESSAGE";
  }
}
