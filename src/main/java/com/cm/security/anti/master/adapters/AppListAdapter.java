/*
 * Shows apps as rows of name and icon in a RecyclerView using the junk_recycler_apps layout; apart
 * from that layout it matches AppIconAdapter. The list passed in is held by reference, so item
 * count and bound data come from its current contents, and visible updates depend on notify calls.
 */
package com.cm.security.anti.master.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.model.AppItem;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    public List<AppItem> apps;

    public AppListAdapter(List<AppItem> apps) {
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.junk_recycler_apps, viewGroup, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int position) {
        AppItem item = apps.get(position);
        appViewHolder.label.setText(item.getName());
        appViewHolder.icon.setImageDrawable(item.getIcon());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        ImageView icon;
        /**
         * Both views are found once, when a row is created, so onBindViewHolder only sets text and
         * image on rows that get recycled.
         */
        public AppViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.apptext);
            icon = itemView.findViewById(R.id.appimage);
        }
    }
}
