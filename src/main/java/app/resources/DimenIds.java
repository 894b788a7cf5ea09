/*
 * Holds two compile-time int constants that callers inline, so editing one needs callers
 * recompiled.
 */
package app.resources;

public final class DimenIds {
  public static final int firstDimenId = 0x7f07007c;

  public static final int secondDimenId = 0x7f0700c2;
}
