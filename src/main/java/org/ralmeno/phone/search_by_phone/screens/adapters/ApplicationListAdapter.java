/*
 * Turns suggested apps into list rows showing an icon, title and description, and tags each row
 * with its ApplicationInfo for the click handler.
 */
package org.ralmeno.phone.search_by_phone.screens.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.ralmeno.phone.search_by_phone.R;
import org.ralmeno.phone.search_by_phone.model.ApplicationInfo;

public class ApplicationListAdapter extends ArrayAdapter<ApplicationInfo> {
    private LayoutInflater inflater;

    public ApplicationListAdapter(Context context, List<ApplicationInfo> objects) {
        // The -1 layout id is never used, because getView inflates its own row layout.
        super(context, -1, objects);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        convertView = inflater.inflate(R.layout.item_suggested_application, parent, false);

        ApplicationInfo info = getItem(position);

        ImageView icon = (ImageView) convertView.findViewById(R.id.thumbnail);

        // Loads the icon from its URL into the thumbnail view
        Picasso.with(getContext().getApplicationContext())
                .load(info.getIconUrl())
                .into(icon);

        ((TextView) convertView.findViewById(R.id.text)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.description)).setText(info.getDescription());

        // The suggested-apps click handler reads this tag to find the row's link.
        convertView.setTag(info);

        return convertView;
    }
}
