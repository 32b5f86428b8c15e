/*
 * Shows a list of share targets, each row with an app's label and icon. Each item is cast to
 * ResolveInfo, and its label and icon are taken from the owning application, not the activity.
 * Rows reuse recycled views when the list supplies one.
 */
package com.evvato.library;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvato.R;

public class ShareListAdapter extends ArrayAdapter<Object> {

    private final Context context;
    /**
     * Must hold only ResolveInfo objects, or getView throws ClassCastException.
     */
    Object[] items;

    public ShareListAdapter(Context context, Object[] items) {
        super(context, R.layout.share_list_item, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when the list has no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on the row's root are ignored.
            convertView = inflater.inflate(R.layout.share_list_item,
                    null);
        }
        TextView textView = convertView.findViewById(R.id.shareName);
        ImageView imageView = convertView.findViewById(R.id.shareImage);
        // Uses the application's label, so two targets from the same app show the same text and
        // icon.
        textView.setText(((ResolveInfo) items[position]).activityInfo
                .applicationInfo.loadLabel(context.getPackageManager())
                .toString());
        imageView.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo
                .loadIcon(context.getPackageManager()));
        return convertView;
    }

}
