// Stand-in for sticky-headers (org.zakariya.stickyheaders), not the library.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose rows come in sections. Each section takes its header row (if it has
 * one) followed by its item rows; subclasses answer per section and this class maps the answers
 * to adapter positions. No user types are used, so they are always passed as 0.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType);

    /**
     * Call after the item has left the data; the position is worked out from the current counts.
     */
    public void notifySectionItemRemoved(int sectionIndex, int itemIndex) {
        notifyItemRemoved(getSectionStart(sectionIndex) + (doesSectionHaveHeader(sectionIndex) ? 1 : 0) + itemIndex);
    }

    /**
     * Counts only the header and the items, while the library also gives each header a ghost row
     * and can add a footer row, so positions here differ from the library's.
     */
    private int getRowCount(int sectionIndex) {
        return (doesSectionHaveHeader(sectionIndex) ? 1 : 0) + getNumberOfItemsInSection(sectionIndex);
    }

    /**
     * Adapter position of the section's first row.
     */
    private int getSectionStart(int sectionIndex) {
        int position = 0;
        for (int section = 0; section < sectionIndex; section++)
            position += getRowCount(section);
        return position;
    }

    /**
     * Section index and item index of an adapter position; the item index is -1 for a header.
     */
    private int[] locate(int position) {
        int section = 0;
        while (position >= getRowCount(section)) {
            position -= getRowCount(section);
            section++;
        }
        return new int[]{section, doesSectionHaveHeader(section) ? position - 1 : position};
    }

    @Override
    public int getItemCount() {
        return getSectionStart(getNumberOfSections());
    }

    @Override
    public int getItemViewType(int position) {
        // Returns only 0 or 1, while the library packs the user type together with the row kind,
        // so the view type values differ from the library's.
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        if (location[1] < 0)
            onBindHeaderViewHolder((HeaderViewHolder) holder, location[0], 0);
        else
            onBindItemViewHolder((ItemViewHolder) holder, location[0], location[1], 0);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
