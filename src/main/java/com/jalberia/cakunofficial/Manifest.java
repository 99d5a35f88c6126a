/*
 * Keeps the app's cloud-to-device message permission name as a constant.
 */
package com.jalberia.cakunofficial;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.jalberia.cakunofficial.permission.C2D_MESSAGE";
  }
}
