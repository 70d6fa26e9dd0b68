/*
 * Decrypts AES-encrypted image files from the app's assets and decodes them into Bitmaps, either
 * one at a time or as a batch collected into a shared map. Both loaders follow the same path. They
 * open the asset at baseCategoryPath + "/" + name and wrap its stream in a decrypting
 * CipherInputStream keyed by the key string's bytes. BitmapFactory then reads the plain bytes. The
 * static fields hold the context, descriptor, streams and name list from the most recent call, so
 * each call overwrites what the previous one left there.
 */
package quavatec.lock.screen.emoji.MitUtils.assets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("StaticFieldLeak")
public class EncryptedAssetLoader {
    public static AssetFileDescriptor afd;
    public static FileInputStream fileIs;
    public static CipherInputStream cis;
    public static ArrayList<String> imgNameList;
    public static Context context;
    /**
     * Static, filled by loadBitmaps and never cleared there: entries from earlier calls stay, and
     * a repeated name replaces its bitmap but keeps its first insertion position.
     */
    public static LinkedHashMap<String, Bitmap> mapImgBitmaps = new LinkedHashMap<String, Bitmap>();

    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context activity,
                                                                String[] imgArray, String baseCategoryPath, String key) {

        try {
            context = activity;
            AssetManager am = context.getAssets();
            imgNameList = new ArrayList<String>(Arrays.asList(imgArray));

            // Any exception ends the loop at that file; bitmaps decoded before it stay in the map,
            // and the map is still returned.
            for (int i = 0; i < imgArray.length; i++) {
                afd = am.openFd(baseCategoryPath + "/" + imgArray[i]);

                fileIs = afd.createInputStream();
                // The key's bytes must form a valid AES key length (16, 24 or 32 bytes) or init
                // throws InvalidKeyException, which the catch below prints and swallows.
                SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(),
                        "AES");

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                cis = new CipherInputStream(fileIs, cipher);

                // decodeStream returns null when the decrypted bytes are not a readable image, and
                // that null is stored under the name.
                Bitmap bitmap = BitmapFactory.decodeStream(cis, null, null);

                mapImgBitmaps.put(imgArray[i], bitmap);

                cis.close();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return mapImgBitmaps;
    }

    public static Bitmap loadBitmap(Context activity, String img,
                                    String baseCategoryPath, String key) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        // Unlike loadBitmaps, failures reach the caller as exceptions, and the result is not added
        // to mapImgBitmaps.
        Bitmap bitmap = null;

        context = activity;
        AssetManager assetManager = context.getAssets();
        String[] arrayImage = {img};
        imgNameList = new ArrayList<String>(Arrays.asList(arrayImage));


            afd = assetManager.openFd(baseCategoryPath + "/"
                    + img);

            fileIs = afd.createInputStream();
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            cis = new CipherInputStream(fileIs, cipher);

            bitmap = BitmapFactory.decodeStream(cis, null, null);

            cis.close();


        return bitmap;
    }

}
