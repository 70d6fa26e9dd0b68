package quavatec.lock.screen.emoji.utils;

/**
 * Fixed values shared by the screens.
 */
public class AppConstants {

    /** Font asset paths: stored as the chosen font and passed to Typeface.createFromAsset. */
    public static final String[] FONT_PATHS = {
            "fonts/DejaVuSans.ttf",
            "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf",
            "fonts/DejaVuSans-Bold.ttf",
            "fonts/DejaVuSerif-Italic.ttf",
            "fonts/DejaVuSansCondensed.ttf"
    };

    public static final String SHARE_TEXT = "Lock your phone with emoji: try Emoji Lock Screen.";
}
