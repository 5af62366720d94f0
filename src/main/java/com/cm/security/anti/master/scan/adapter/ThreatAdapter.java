/*
 * Shows scan results as a sticky-header list with two sections, applications at index 0 and system
 * at index 1, each with a header. The constructor sorts the incoming problems into two lists of
 * its own through ProblemFilter, and all counts, bindings and removals work on those two lists.
 * Each row shows a title, an icon and a high or medium risk label, and a tap is passed to the
 * ProblemClickListener if one is set. removeProblem drops an item by its type and notifies its
 * section so the row is removed from the view.
 */
package com.cm.security.anti.master.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.scan.base.ProblemClickListener;
import com.cm.security.anti.master.scan.base.ScanItem;
import com.cm.security.anti.master.scan.model.AppProblem;
import com.cm.security.anti.master.scan.model.SystemProblem;
import com.cm.security.anti.master.utils.helpers.FontHelper;
import com.cm.security.anti.master.utils.helpers.MonitorNotifications;
import com.cm.security.anti.master.scan.util.ProblemFilter;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.ArrayList;

public class ThreatAdapter extends SectioningAdapter {

    Context context;
    ArrayList<ScanItem> appProblems;
    ArrayList<ScanItem> systemProblems;
    private ProblemClickListener listener = null;
    /**
     * Replaced on every app-section bind; only the latest wrapper is kept.
     */
    ItemWrapper currentWrapper;

    public ThreatAdapter(Context context,  ArrayList<ScanItem> problems){
        this.context = context;
        this.appProblems = new ArrayList<ScanItem>();
        this.systemProblems = new ArrayList<ScanItem>();

        // Each call gets problems and one of the two fresh lists; the lists this adapter shows are
        // only these two.
        ProblemFilter.filterAppProblems(problems, appProblems);
        ProblemFilter.filterSystemProblems(problems, systemProblems);


    }

    @Override
    public int getNumberOfSections() {
        // Fixed at two even when a section is empty; an empty section still shows its header
        // because doesSectionHaveHeader returns true.
        return 2;
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        int result = 0;
        // Any section index other than 0 or 1 yields 0 items.
        switch (sectionIndex) {
            case 0:
                result = appProblems.size();
                break;
            case 1:
                result = systemProblems.size();
                break;
        }
        return result;
    }

    @Override
    public  boolean doesSectionHaveHeader(int sectionIndex){
        return true;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int sectionIndex, int headerUserType) {
        final ThreatHeaderViewHolder holder = (ThreatHeaderViewHolder) headerViewHolder;

        // Header text comes from string resources; any other index leaves the text as it was.
        switch (sectionIndex) {
            case 0:
                holder.titleView.setText(context.getString(R.string.application));
                break;
            case 1:
                holder.titleView.setText(context.getString(R.string.system));
                break;
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder itemViewHolder, int sectionIndex, int itemIndex, int itemUserType) {

        final ThreatViewHolder holder = (ThreatViewHolder) itemViewHolder;

        switch (sectionIndex) {
            case 0:

                // Items in section 0 must be AppProblem instances, or asAppProblem throws
                // ClassCastException while binding.
                currentWrapper = new ItemWrapper(appProblems.get(itemIndex));
                final AppProblem item = currentWrapper.asAppProblem();

                // Title and icon are looked up from the package name through MonitorNotifications
                // rather than read from the problem.
                holder.titleView.setText(MonitorNotifications.getAppName(context, item.getPackageName()));
                holder.icon.setImageDrawable(MonitorNotifications.getAppIcon(context, item.getPackageName()));

                // Any problem not high risk is shown as medium risk; there is no third level here.
                if(item.isHighRisk()) {
                    holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.HighRiskColor));
                    holder.detailView.setText(R.string.high_risk);
                }else {
                    holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.MediumRiskColor));
                    holder.detailView.setText(R.string.medium_risk);
                }

                // A new click listener is set on each bind, replacing the one from the holder's
                // earlier item; it captures this item and icon view and reads the listener field
                // at tap time, so setListener after binding still takes effect.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onProblemClick(item, holder.icon, context);
                        }
                    }
                });

                break;
            case 1:
                // Items in section 1 must be SystemProblem instances; unlike section 0, title and
                // icon come from the problem itself using the context.
                final SystemProblem systemProblem = new ItemWrapper(systemProblems.get(itemIndex)).asSystemProblem();

                holder.titleView.setText(systemProblem.getTitle(context));
                holder.icon.setImageDrawable(systemProblem.getIcon(context));

                if(systemProblem.isHighRisk()) {
                    holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.HighRiskColor));
                    holder.detailView.setText(R.string.high_risk);
                }else {
                    holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.MediumRiskColor));
                    holder.detailView.setText(R.string.medium_risk);
                }

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onProblemClick(systemProblem, holder.icon, context);
                        }
                    }
                });

                break;
        }
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_threats_header, parent, false);
        return new ThreatHeaderViewHolder(view);
    }

    @Override
    public ThreatViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_result, parent, false);
        return new ThreatViewHolder(v);
    }

    /**
     * The index is read before remove because notifySectionItemRemoved needs it and the item is
     * gone afterwards; both calls match by equals, and problems of any other type are ignored.
     */
    public void removeProblem(ScanItem problem) {
        if(problem.getType() == ScanItem.Type.AppProblem) {
            int position = appProblems.indexOf(problem);
            appProblems.remove(problem);
            notifySectionItemRemoved(0, position);
        }else if(problem.getType() == ScanItem.Type.SystemProblem) {
            int position = systemProblems.indexOf(problem);
            systemProblems.remove(problem);
            notifySectionItemRemoved(1, position);
        }
    }

    /**
     * Can be set or replaced at any time; with a null listener taps do nothing.
     */
    public void setListener(ProblemClickListener listener) {
        this.listener = listener;
    }

    public class ThreatHeaderViewHolder extends HeaderViewHolder {
        TextView titleView;

        /**
         * Inner class so it can use the adapter's context to apply the font.
         */
        public ThreatHeaderViewHolder(View itemView) {
            super(itemView);
            titleView =  (TextView) itemView.findViewById(R.id.tv_header);
            FontHelper.applyFont(context, titleView);
        }
    }

    public class ThreatViewHolder extends ItemViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView detailView;
        public LinearLayout container;

        public ThreatViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_icon_app);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_result_title);
            detailView = (TextView) itemView.findViewById(R.id.tv_item_result_detail);
            container =(LinearLayout) itemView.findViewById(R.id.rl_item_view);

            FontHelper.applyFont(context, titleView);
            FontHelper.applyFont(context, detailView);
            FontHelper.applyFont(context, detailView);
        }
    }
}
