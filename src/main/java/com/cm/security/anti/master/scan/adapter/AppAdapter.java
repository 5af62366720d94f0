/*
 * Shows installed apps as cards with icon, name, formatted size and version, plus a checkbox that
 * marks an app by turning its three texts red. Checking or unchecking a row writes the state into
 * the AppItem and reports the package name to the AppListener. Tapping the card asks the listener
 * to uninstall that package. The items list is kept by reference, so the adapter and whoever built
 * it share the same AppItem objects and their checked flags.
 */
package com.cm.security.anti.master.scan.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.scan.base.AppListener;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
    /**
     * Stored as passed in, not copied; binding and clicks index straight into it by adapter
     * position.
     */
    ArrayList<AppItem> items;

    private AppListener listener;
    private Activity activity;
    /**
     * Overwritten by every holder constructor with that holder's title colors, so it holds the
     * colors of the most recently built holder; all three texts get these back when a row is
     * unchecked.
     */
    ColorStateList defaultTextColors;
    
    /**
     * Read only in the holder constructor, so it sets the starting look of each new holder, not of
     * each binding.
     */
    private boolean showAllChecked = false;

    public AppAdapter(AppListener listener, Activity activity, ArrayList<AppItem> items, boolean allChecked) {

        this.listener = listener;
        this.items = items;
        this.activity = activity;
        this.showAllChecked = allChecked;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final AppViewHolder viewHolder, int position) {
        final AppItem item = items.get(position);
        viewHolder.imageView.setImageDrawable(item.getIcon());

        // Names of 24 characters or more are cut to their first 24, so a 30-character name shows
        // characters 0 to 23.
        String title = item.getName().length()<24?item.getName():item.getName().substring(0,24);
        viewHolder.titleView.setText(title);
        // The Long size is unboxed here, so it must not be null; formatShortFileSize turns the
        // byte count into a short localized text such as 1.2 MB.
        String size = Formatter.formatShortFileSize(activity, item.size);
        viewHolder.sizeView.setText(size);
        viewHolder.versionView.setText(item.getVersion());
        // The old listener is removed first so that setChecked below does not fire it and report
        // the app to the AppListener as newly checked.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // Only the checked case is handled here; for an unchecked item the checkbox and colors
        // stay as the holder already has them.
        if(item.isChecked()){
            viewHolder.checkBox.setChecked(true);
            viewHolder.titleView.setTextColor(Color.RED);
            viewHolder.sizeView.setTextColor(Color.RED);
            viewHolder.versionView.setTextColor(Color.RED);
        }

        // Each user toggle updates the item's flag, informs the listener with the package name and
        // recolors the row, in that order.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    item.setChecked(true);
                    listener.onAppChecked(item.getPackageName() );
                    viewHolder.titleView.setTextColor(Color.RED);
                    viewHolder.sizeView.setTextColor(Color.RED);
                    viewHolder.versionView.setTextColor(Color.RED);
                }else {
                    item.setChecked(false);
                    listener.onAppUnchecked(item.getPackageName() );
                    viewHolder.titleView.setTextColor(defaultTextColors);
                    viewHolder.sizeView.setTextColor(defaultTextColors);
                    viewHolder.versionView.setTextColor(defaultTextColors);
                }
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_app_view, viewGroup, false);
        return new AppViewHolder(v);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView titleView;
        private TextView sizeView;
        private TextView versionView;
        private CheckBox checkBox;
        private CardView cardView;

        public AppViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            versionView = (TextView) itemView.findViewById(R.id.version);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(this);

            defaultTextColors = titleView.getTextColors();
            if(showAllChecked){
                checkBox.setChecked(true);
                titleView.setTextColor(Color.RED);
                sizeView.setTextColor(Color.RED);
                versionView.setTextColor(Color.RED);
            }


            // RecyclerView will not hand this holder to another position, so the state set in this
            // constructor and by binding stays with one item.
            setIsRecyclable(false);
        }

        /**
         * A card tap requests an uninstall, then uninstalls the tapped item's package.
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's position in items at the moment of the tap.
            AppItem item = items.get(getAdapterPosition());

            if (R.id.card_view == v.getId()) {
                listener.onUninstallRequested();
                listener.uninstallPackage(item.getPackageName() );
            }
        }
    }
}
