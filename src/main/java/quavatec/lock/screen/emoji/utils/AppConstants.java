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
     * of 540, 720 and 1080 px (squares of 75, 135 and 210 px). The spot centres lie on a circle
     * around the middle of the pad: digit 1 at the top, then clockwise to 9, and 0 left of 1.
     */
    public static final int[] ROUND_LEFT_540 = {122, 232, 343, 411, 411, 343, 232, 122, 54, 54};
    public static final int[] ROUND_TOP_540 = {43, 8, 43, 137, 253, 347, 382, 347, 253, 137};
    public static final int[] ROUND_LEFT_720 = {146, 292, 439, 530, 530, 439, 293, 146, 55, 55};
    public static final int[] ROUND_TOP_720 = {58, 10, 58, 183, 337, 462, 510, 462, 337, 183};
    public static final int[] ROUND_LEFT_1080 = {215, 435, 655, 792, 792, 655, 435, 215, 78, 78};
    public static final int[] ROUND_TOP_1080 = {87, 15, 87, 274, 506, 693, 765, 693, 506, 274};

    /**
     * Same for the polygon PIN pad: the spots sit on a pentagon, on its five corners (digits 1, 3, 5,
     * 7, 9, digit 1 at the top) and the middles of its sides between them (2, 4, 6, 8, 0).
     */
    public static final int[] POLYGON_LEFT_540 = {136, 232, 329, 425, 388, 352, 232, 113, 77, 40};
    public static final int[] POLYGON_TOP_540 = {77, 8, 77, 147, 261, 374, 374, 374, 261, 147};
    public static final int[] POLYGON_LEFT_720 = {164, 292, 421, 549, 500, 451, 292, 134, 85, 36};
    public static final int[] POLYGON_TOP_720 = {103, 10, 103, 197, 348, 498, 498, 498, 348, 197};
    public static final int[] POLYGON_LEFT_1080 = {242, 435, 628, 820, 747, 673, 435, 197, 123, 50};
    public static final int[] POLYGON_TOP_1080 = {155, 15, 155, 295, 521, 748, 748, 748, 521, 295};
}
