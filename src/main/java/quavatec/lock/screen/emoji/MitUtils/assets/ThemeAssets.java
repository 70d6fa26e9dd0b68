/*
 * Builds theme images by turning a zero-based position into a one-based asset file name and asking
 * EncryptedAssetLoader to decrypt it. Every getter follows the same path: build the name, pick the
 * asset folder, fetch the key from loadMak.xsdjzfrop() on each load, then print and swallow any
 * checked exception. Callers therefore receive null, or a partly filled list, rather than an
 * exception. The StateListDrawable getters pair a normal image with a hover image, so a view shows
 * the hover image while pressed or focused. The constructor sets context and loadMak, which every
 * getter needs.
 */
package quavatec.lock.screen.emoji.MitUtils.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import quavatec.lock.screen.emoji.MitUtils.LoadMakSekure;

public class ThemeAssets {

    public ThemeAssets(Context context) {
        this.context = context;
        loadMak = new LoadMakSekure(this.context);
    }

    /**
     * Supplies the AssetManager for loading and the Resources used to wrap bitmaps in
     * BitmapDrawables.
     */
    Context context;
    LoadMakSekure loadMak;

    public Bitmap getBackgroundBitmap(int position) {
        Bitmap background = null;
        // Position 0 maps to "bg1.jpg" in the "background" folder; this is the only getter that
        // uses the .jpg suffix.
        String backgroundImage = "bg" + (position + 1) + ImageSuffixes.jpgSuffix;
        try {
            background = EncryptedAssetLoader.loadBitmap(context, backgroundImage, "background", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return background;
    }

    /**
     * If either image load throws, no drawable is built and null is returned.
     */
    public StateListDrawable getButtonStateDrawable(int position) {
        String btnFileNameNormal = "button" + (position + 1) + ImageSuffixes.pngSuffix;
        String btnFileNameHover = "buttonhover" + (position + 1) + ImageSuffixes.pngSuffix;

        Bitmap btnBitmapNormal = null;
        Bitmap btnBitmapHover = null;
        StateListDrawable drawable = null;

        try {
            btnBitmapNormal = EncryptedAssetLoader.loadBitmap(context, btnFileNameNormal, "button", loadMak.xsdjzfrop());
            btnBitmapHover = EncryptedAssetLoader.loadBitmap(context, btnFileNameHover, "button", loadMak.xsdjzfrop());

            drawable = new StateListDrawable();

            // Order matters: a StateListDrawable uses the first entry whose states match. The
            // pressed and focused entries must therefore come before the empty state set, which
            // matches every state and acts as the default.
            drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(),
                    btnBitmapHover));
            drawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(),
                    btnBitmapHover));
            drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), btnBitmapNormal));
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * Loads the same normal image that getButtonStateDrawable uses, without the hover pairing.
     */
    public Bitmap getButtonBitmap(int position) {
        Bitmap button = null;
        String buttonImage = "button" + (position + 1) + ImageSuffixes.pngSuffix;
        try {
            button = EncryptedAssetLoader.loadBitmap(context, buttonImage, "button", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return button;
    }

    public Bitmap getButtonHoverBitmap(int position) {
        Bitmap button = null;
        String buttonImage = "buttonhover" + (position + 1) + ImageSuffixes.pngSuffix;
        try {
            button = EncryptedAssetLoader.loadBitmap(context, buttonImage, "button", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return button;
    }

    public Bitmap getFrameBitmap(int position) {
        Bitmap bitmap = null;
        // Frames and frame masks share the "frame" folder and differ only in prefix; position 2
        // gives "frame3.png" and "framemask3.png".
        String frameImage = "frame" + (position + 1) + ImageSuffixes.pngSuffix;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, frameImage, "frame", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap getFrameMaskBitmap(int position) {
        Bitmap bitmap = null;
        String frameMaskImage = "framemask" + (position + 1) + ImageSuffixes.pngSuffix;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, frameMaskImage, "frame", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap getPatternMaskBitmap(int position) {
        Bitmap bitmap = null;
        String patternMaskImage = "patternmask" + (position + 1) + ImageSuffixes.pngSuffix;
        try {
            // Pattern masks are read from the "patternpinpasscode" folder rather than a folder
            // named after the image.
            bitmap = EncryptedAssetLoader.loadBitmap(context, patternMaskImage, "patternpinpasscode", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public Bitmap getShapeBitmap(int position) {
        Bitmap shape = null;
        String shapeImage = "shape" + (position + 1) + ImageSuffixes.pngSuffix;
        try {
            shape = EncryptedAssetLoader.loadBitmap(context, shapeImage, "shape", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return shape;
    }

    /**
     * Same layout as getButtonStateDrawable, with "shape" and "shapehover" names from the "shape"
     * folder; null if either load throws.
     */
    public StateListDrawable getShapeStateDrawable(int position) {
        String btnFileNameNormal = "shape" + (position + 1) + ImageSuffixes.pngSuffix;
        String btnFileNameHover = "shapehover" + (position + 1) + ImageSuffixes.pngSuffix;

        Bitmap btnBitmapNormal = null;
        Bitmap btnBitmapHover = null;
        StateListDrawable drawable = null;

        try {
            btnBitmapNormal = EncryptedAssetLoader.loadBitmap(context, btnFileNameNormal, "shape", loadMak.xsdjzfrop());
            btnBitmapHover = EncryptedAssetLoader.loadBitmap(context, btnFileNameHover, "shape", loadMak.xsdjzfrop());

            drawable = new StateListDrawable();

            drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(),
                    btnBitmapHover));
            drawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(),
                    btnBitmapHover));
            drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), btnBitmapNormal));
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    public Bitmap getShapeHoverBitmap(int position) {
        Bitmap shapeHover = null;
        String shapeHoverImage = "shapehover" + (position + 1) + ImageSuffixes.pngSuffix;
        try {
            shapeHover = EncryptedAssetLoader.loadBitmap(context, shapeHoverImage, "shape", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return shapeHover;
    }

    public Bitmap getHeartMaskBitmap(int position) {
        Bitmap imageMask = null;
        String imageName = "heartmask" + (position + 1) + ImageSuffixes.pngSuffix;
        try {
            // Heart masks, the frame sequences and getHoverStateDrawable all read from
            // "heartpolygonpasscode".
            imageMask = EncryptedAssetLoader.loadBitmap(context, imageName, "heartpolygonpasscode", loadMak.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return imageMask;
    }

    /**
     * Returns ten frames for one of nine styles, numbered 0 to 9 rather than position + 1;
     * position 1, for example, loads "flowerframe0.png" through "flowerframe9.png".
     */
    public ArrayList<Bitmap> getFrames(int position) {
        ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
        String imageName = "";
        try {
            if (position == 0) {
                imageName = "singroundframe";
            } else if (position == 1) {
                imageName = "flowerframe";
            } else if (position == 2) {
                imageName = "singframe";
            } else if (position == 3) {
                imageName = "heartframe";
            } else if (position == 4) {
                imageName = "pointstarframe";
            } else if (position == 5) {
                imageName = "roundframe";
            } else if (position == 6) {
                imageName = "diamondframe";
            } else if (position == 7) {
                imageName = "diamondcardframe";
            } else if (position == 8) {
                imageName = "starframe";
            }
            // Positions outside 0 to 8 leave imageName empty, so the names built here carry only
            // the digit and suffix.
            for (int i = 0; i <= 9; i++) {
                String localImageName = imageName + i + ImageSuffixes.pngSuffix;
                // An exception stops the loop, and the returned list holds only the frames loaded
                // before it; an image that fails to decode adds a null entry instead.
                bitmapArrayList.add(EncryptedAssetLoader.loadBitmap(context, localImageName, "heartpolygonpasscode", loadMak.xsdjzfrop()));
            }
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmapArrayList;
    }

    public StateListDrawable getHoverStateDrawable(int position) {
        // Reads "shapehover" from "heartpolygonpasscode", not from the "shape" folder that
        // getShapeHoverBitmap uses.
        String hoverFileName = "shapehover" + (position + 1) + ImageSuffixes.pngSuffix;

        Bitmap hoverBitmap = null;
        StateListDrawable drawable = null;

        try {
            hoverBitmap = EncryptedAssetLoader.loadBitmap(context, hoverFileName, "heartpolygonpasscode", loadMak.xsdjzfrop());

            drawable = new StateListDrawable();

            // No default entry follows, so while the view is neither pressed nor focused no state
            // matches and no image is drawn.
            drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(),
                    hoverBitmap));
            drawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(),
                    hoverBitmap));
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return drawable;
    }

}
