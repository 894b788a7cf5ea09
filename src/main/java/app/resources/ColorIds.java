/*
 * Holds three compile-time int constants; callers inline them, so a changed value needs callers
 * recompiled.
 */
package app.resources;

public final class ColorIds {
  public static final int firstColorId = 0x7f0e002b;

  public static final int secondColorId = 0x7f0e002c;

  public static final int thirdColorId = 0x7f0e0039;
}
