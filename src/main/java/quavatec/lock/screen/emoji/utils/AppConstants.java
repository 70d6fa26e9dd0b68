/*
 * Holds constants read by several screens: the font asset list, the share text, the frame
 * thumbnails and the digit positions of the round and polygon PIN pads.
 */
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

    /** Thumbnails of the frames of the frame lock, one per frame; position n is frame n+1. */
    public static final Integer[] frameThumbnails = {
            quavatec.lock.screen.emoji.R.drawable.frame_thumb1,
            quavatec.lock.screen.emoji.R.drawable.frame_thumb2,
            quavatec.lock.screen.emoji.R.drawable.frame_thumb3,
            quavatec.lock.screen.emoji.R.drawable.frame_thumb4
    };

    /**
     * Top-left margins of the ten digit spots of the round PIN pad, index = digit, for screen widths
     * of 540, 720 and 1080 px (squares of 75, 135 and 210 px), measured from the pad's top-left
     * corner; the pad spans the screen width. The spot centres lie on a circle around the middle of
     * the pad: digit 1 at the top, then clockwise to 9, and 0 left of 1. No two squares overlap.
     * The pad needs a height of 491, 689 and 1069 px.
     */
    public static final int[] ROUND_LEFT_540 = {113, 232, 352, 427, 427, 352, 232, 113, 38, 38};
    /**
     * Worked check on the 540 table: digit 1 has left 232 and top 8, so with a 75 px square its
     * centre is at x 269.5, about half of 540, and its top is the smallest, the top of the circle.
     */
    public static final int[] ROUND_TOP_540 = {47, 8, 47, 149, 275, 377, 416, 377, 275, 149};
    public static final int[] ROUND_LEFT_720 = {133, 292, 452, 551, 551, 452, 293, 133, 34, 34};
    public static final int[] ROUND_TOP_720 = {62, 10, 62, 198, 366, 502, 554, 502, 366, 198};
    /**
     * Each width's left and top arrays must be used together and with their own square size;
     * mixing tables from two widths places digits off the circle.
     */
    public static final int[] ROUND_LEFT_1080 = {187, 435, 683, 836, 836, 683, 435, 187, 34, 34};
    public static final int[] ROUND_TOP_1080 = {96, 15, 96, 307, 567, 778, 859, 778, 567, 307};

    /**
     * Same for the polygon PIN pad: the spots sit on a pentagon, on its five corners (digits 1, 3, 5,
     * 7, 9, digit 1 at the top) and the middles of its sides between them (2, 4, 6, 8, 0). The pad
     * needs a height of 470, 661 and 1025 px.
     */
    public static final int[] POLYGON_LEFT_540 = {131, 232, 334, 436, 397, 358, 232, 107, 68, 29};
    /**
     * Digits 3 and 9 share a row at top 156, and 5, 6 and 7 form the bottom side at top 395, with
     * 6 at left 232 like digit 1 so both sit on the vertical centre line.
     */
    public static final int[] POLYGON_TOP_540 = {82, 8, 82, 156, 276, 395, 395, 395, 276, 156};
    public static final int[] POLYGON_LEFT_720 = {157, 292, 428, 564, 512, 460, 292, 125, 73, 21};
    public static final int[] POLYGON_TOP_720 = {108, 10, 108, 207, 366, 526, 526, 526, 366, 207};
    public static final int[] POLYGON_LEFT_1080 = {225, 435, 645, 855, 775, 695, 435, 175, 95, 15};
    public static final int[] POLYGON_TOP_1080 = {168, 15, 168, 320, 568, 815, 815, 815, 568, 320};
}
