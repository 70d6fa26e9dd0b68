/*
 * File-name endings appended to the numbered image names built in ThemeAssets.
 */
package quavatec.lock.screen.emoji.MitUtils.assets;

public class ImageSuffixes {

	public static String pngSuffix = ".png";

	public static String jpgSuffix = ".jpg";
}
