/*
 * Shows apps as icon-only rows of the scan_cpu_apps layout in a RecyclerView, fed by the caller's
 * AppItem list held by reference.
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

public class ScanAppAdapter extends RecyclerView.Adapter<ScanAppAdapter.ScanAppViewHolder> {

    public List<AppItem> apps;

    public ScanAppAdapter(List<AppItem> apps) {
        this.apps = apps;
    }

    @Override
    public ScanAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scan_cpu_apps, viewGroup, false);
        return new ScanAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScanAppViewHolder holder, int position) {
        AppItem item = apps.get(position);
        // The label is cleared rather than given the app name, so a recycled row never keeps
        // earlier text and each row shows only the icon.
        holder.label.setText("");
        holder.icon.setImageDrawable(item.getIcon());
    }

    @Override
    public int getItemCount() {
        // The count is the list size at call time, so an empty list shows no rows.
        return apps.size();
    }

    public class ScanAppViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        ImageView icon;
        public ScanAppViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.apptext);
            icon = itemView.findViewById(R.id.appimage);
        }
    }
}
