/*
 * Shows a list of apps in a RecyclerView, one recycler_apps row per AppItem with its name and
 * icon. The adapter keeps the caller's list by reference, so row count and contents follow that
 * list, and changes to it appear only after the usual RecyclerView notify calls.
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

public class AppIconAdapter extends RecyclerView.Adapter<AppIconAdapter.AppIconViewHolder> {

    public List<AppItem> apps;

    public AppIconAdapter(List<AppItem> apps) {
        this.apps = apps;
    }

    @Override
    public AppIconViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_apps, viewGroup, false);
        return new AppIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppIconViewHolder appViewHolder, int position) {
        // RecyclerView passes a position from 0 to getItemCount()-1, so this lookup stays in
        // bounds as long as the list is not changed without notifying the adapter.
        AppItem item = apps.get(position);
        appViewHolder.label.setText(item.getName());
        appViewHolder.icon.setImageDrawable(item.getIcon());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class AppIconViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        ImageView icon;
        public AppIconViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.apptext);
            icon = itemView.findViewById(R.id.appimage);
        }
    }
}
