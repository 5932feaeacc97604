/*
 * Process-wide playback state kept in public static fields, so any class can read or change it
 * without an instance.
 */
package app.model;

public class PlayerConfig {
    public static boolean enabled = true;
    public static boolean paused = true;
    public static int index = 0;
    public static int speed = 1;
    public static int[] levels = new int[5];
    public static TrackRange current = null;
    public static double rate = 1.0;
    public static short lastX = -1;
    public static short lastY = -1;
}
