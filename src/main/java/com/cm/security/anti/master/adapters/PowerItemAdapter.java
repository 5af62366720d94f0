/*
 * Lists plain text lines in a RecyclerView, one power_itemlist row per TextHolder, showing only
 * its text. The adapter reads the caller's list directly, so rows appear by adding to that list
 * and notifying the adapter.
 */
package com.cm.security.anti.master.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.model.TextHolder;

import java.util.List;

public class PowerItemAdapter extends RecyclerView.Adapter<PowerItemAdapter.PowerItemViewHolder> {

    public List<TextHolder> items;

    public PowerItemAdapter(List<TextHolder> items) {
        this.items = items;
    }

    @Override
    public PowerItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.power_itemlist, viewGroup, false);
        return new PowerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PowerItemViewHolder itemHolder, int position) {
        TextHolder holder = items.get(position);
        // A recycled row gets its label overwritten here, so no text from an earlier item remains.
        itemHolder.label.setText(holder.getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PowerItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public PowerItemViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.items);
        }
    }
}
