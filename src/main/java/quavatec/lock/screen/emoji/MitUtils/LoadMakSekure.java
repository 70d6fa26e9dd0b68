/*
 * xsdjzfrop returns the same fixed string, ASSET_KEY, from every instance.
 */
package quavatec.lock.screen.emoji.MitUtils;

import android.content.Context;

/**
 * Gives the AES key of the encrypted theme assets (16 bytes).
 */
public class LoadMakSekure {

    private static final String ASSET_KEY = "EmojiLockAssets1";

    public LoadMakSekure(Context context) {
    }

    public String xsdjzfrop() {
        return ASSET_KEY;
    }
}
