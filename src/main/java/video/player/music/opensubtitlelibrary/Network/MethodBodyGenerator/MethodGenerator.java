/*
 * Declares an empty public class with no fields or methods.
 */
package video.player.music.opensubtitlelibrary.Network.MethodBodyGenerator;

public class MethodGenerator {
}
