/*
 * Adapts a list of AdItem to grid cells inflated from the layout passed to the constructor; that
 * layout must contain txt_ad_name, and only the name is set for each cell.
 */
package quavatec.lock.screen.emoji.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.emoji.R;

/**
 * Grid cells of the promoted apps: a placeholder icon and the app's name.
 */
public class AdsGridAdapter extends ArrayAdapter<AdItem> {

    private final int layoutId;

    public AdsGridAdapter(Context context, int layoutId, ArrayList<AdItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled cells are reused as they are, so anything that differs per item has to be
            // set below on every call.
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.txt_ad_name);
        name.setText(getItem(position).getAppName());
        return convertView;
    }
}
