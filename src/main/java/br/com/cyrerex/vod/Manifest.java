/*
 * Exposes the app's custom C2D_MESSAGE permission name as a nested string constant.
 */
package br.com.cyrerex.vod;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.cyrerex.vod.permission.C2D_MESSAGE";
  }
}
