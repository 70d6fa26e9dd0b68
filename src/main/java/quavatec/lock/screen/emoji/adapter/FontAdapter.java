/*
 * Feeds a list view with one row per font path, recycling rows through convertView. Each typeface
 * is loaded from the app's assets the first time its row is shown and kept in a parallel array, so
 * scrolling back does not load it again.
 */
package quavatec.lock.screen.emoji.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import quavatec.lock.screen.emoji.R;

/**
 * The font list of the font dialogs: one row per font asset path, its name written in that font.
 */
public class FontAdapter extends BaseAdapter {

    Context context;
    String[] fontPaths;
    /**
     * Same length and index as fontPaths; entries stay null until their row is first drawn.
     */
    Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
        typefaces = new Typeface[fontPaths.length];
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_font_item, parent, false);
        }
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontPaths[position]);
        }
        // "fonts/DejaVuSans-Bold.ttf" is shown as "DejaVuSans-Bold".
        String name = fontPaths[position].substring(fontPaths[position].lastIndexOf('/') + 1);
        // The check is > 0, not >= 0, so a name that begins with its only dot, such as ".ttf", is
        // kept whole; a path without a slash gives lastIndexOf -1 above and keeps the whole
        // string.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        TextView fontName = (TextView) convertView.findViewById(R.id.txt_font_name);
        fontName.setText(name);
        fontName.setTypeface(typefaces[position]);
        return convertView;
    }
}
