/*
 * Builds a fixed list of warning rows once, in the constructor, for a single scan problem, and
 * shows each row as icon, title and message. For an app problem it adds one row per permission,
 * mapping the permission name to an icon and texts by substring match, then one row if the app has
 * ads and one if it is not from a known source. For any other problem it casts to SystemProblem
 * and adds the single warning that problem supplies. Binding only copies the prepared WarningItem
 * fields into the views.
 */
package com.cm.security.anti.master.scan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.scan.base.ScanItem;
import com.cm.security.anti.master.scan.model.AppProblem;
import com.cm.security.anti.master.scan.model.Permission;
import com.cm.security.anti.master.scan.model.SystemProblem;
import com.cm.security.anti.master.scan.model.WarningItem;
import com.cm.security.anti.master.utils.helpers.FontHelper;

import java.util.ArrayList;

public class WarningAdapter extends RecyclerView.Adapter<WarningAdapter.WarningViewHolder> {

    ArrayList<WarningItem> warnings;
    Context context;

    public WarningAdapter(Context context, ScanItem problem) {
        warnings = new ArrayList<WarningItem>();
        this.context = context;

        // The type decides the cast; anything not marked AppProblem is cast to SystemProblem,
        // which throws ClassCastException if the object is neither.
        if(problem.getType() == ScanItem.Type.AppProblem) {
            AppProblem appProblem = (AppProblem) problem;
            // Every permission yields a row, even one matching none of the known names; such a row
            // gets a null icon and an empty title and message.
            for(Permission p : appProblem.getPermissions()) {
                WarningItem item = new WarningItem();
                int icon = getPermissionIcon(p.getName());
                // 0 means no matching icon, so null is stored rather than passing 0 to
                // getDrawable.
                item.icon = icon == 0 ? null : ContextCompat.getDrawable(context,icon);
                item.title = getPermissionTitle(p.getName());
                item.message = getPermissionMessage(p.getName());
                warnings.add(item);
            }
            // Only whether there are any ads matters; a single ads row is added however many there
            // are.
            if(appProblem.getAds().size() > 0) {
                WarningItem item = new WarningItem();
                item.icon = ContextCompat.getDrawable(context,R.mipmap.information);
                item.title = context.getResources().getString(R.string.contains_ads_title);
                item.message = context.getResources().getString(R.string.contains_ads_message);
                warnings.add(item);
            }
            // The ads and unknown-source rows share the information icon and always come after the
            // permission rows.
            if(!appProblem.isFromKnownSource()) {
                WarningItem item = new WarningItem();
                item.icon = ContextCompat.getDrawable(context, R.mipmap.information);
                item.title = context.getResources().getString(R.string.unknown_sources_title);
                item.message = context.getResources().getString(R.string.unknown_sources_message);
                warnings.add(item);
            }
        }else {
            SystemProblem systemProblem = (SystemProblem) problem;
            WarningItem item = new WarningItem();
            item.icon = systemProblem.getWarningIcon(context);
            item.title = systemProblem.getWarningTitle(context);
            item.message = systemProblem.getWarningMessage(context);
            warnings.add(item);
        }
    }

    /**
     * Matching is by substring and the first key found in this order wins, so both
     * android.permission.READ_SMS and a bare READ_SMS give read_sms; WRITE_SMS and SEND_SMS share
     * one icon, as do READ_PHONE_STATE, CALL_PHONE and PROCESS_OUTGOING_CALLS.
     */
    public int getPermissionIcon(String perm) {
        if(perm.contains("READ_PHONE_STATE")) {
            return R.mipmap.phone_icon;
        }else if(perm.contains("ACCESS_FINE_LOCATION")) {
            return R.mipmap.fine_location_icon;
        }else if(perm.contains("READ_SMS")) {
            return R.mipmap.read_sms;
        }else if(perm.contains("WRITE_SMS")){
            return R.mipmap.send_sms;
        }else if(perm.contains("SEND_SMS")){
            return R.mipmap.send_sms;
        }else if(perm.contains("READ_HISTORY_BOOKMARKS")){
            return R.mipmap.history_icon;
        }else if(perm.contains("WRITE_HISTORY_BOOKMARKS")){
            return R.mipmap.history_icon;
        }else if(perm.contains("CALL_PHONE")){
            return R.mipmap.phone_icon;
        }else if(perm.contains("PROCESS_OUTGOING_CALLS")){
            return R.mipmap.phone_icon;
        }else if(perm.contains("RECORD_AUDIO")){
            return R.mipmap.record_audio_icon;
        }else if(perm.contains("CAMERA")){
            return R.mipmap.camera_icon;
        }
        // Names not listed above get 0, which is not a resource id: their row has no icon.
        return 0;
    }

    /**
     * Uses the same keys in the same order as getPermissionIcon so a permission's icon, title and
     * message stay matched; unmatched names give an empty string.
     */
    public String getPermissionTitle(String perm) {
        Resources res = context.getResources();
        if(perm.contains("READ_PHONE_STATE")) {
            return res.getString(R.string.read_phone_title);
        }else if(perm.contains("ACCESS_FINE_LOCATION")) {
            return res.getString(R.string.location_shared);
        }else if(perm.contains("READ_SMS")) {
            return res.getString(R.string.read_sms_title);
        }else if(perm.contains("WRITE_SMS")){
            return res.getString(R.string.write_sms_title);
        }else if(perm.contains("SEND_SMS")){
            return res.getString(R.string.send_sms_title);
        }else if(perm.contains("READ_HISTORY_BOOKMARKS")){
            return res.getString(R.string.read_history_title);
        }else if(perm.contains("WRITE_HISTORY_BOOKMARKS")){
            return res.getString(R.string.write_history_title);
        }else if(perm.contains("CALL_PHONE")){
            return res.getString(R.string.call_phone_title);
        }else if(perm.contains("PROCESS_OUTGOING_CALLS")){
            return res.getString(R.string.outgoing_calls_title);
        }else if(perm.contains("RECORD_AUDIO")){
            return res.getString(R.string.record_audio_title);
        }else if(perm.contains("CAMERA")){
            return res.getString(R.string.access_camera_title);
        }
        return "";
    }

    /**
     * Mirrors getPermissionTitle key for key; when adding a permission, the three lookups must be
     * extended together and in the same order.
     */
    public String getPermissionMessage(String perm) {
        Resources res = context.getResources();
        if(perm.contains("READ_PHONE_STATE")) {
            return res.getString(R.string.read_phone_message);
        }else if(perm.contains("ACCESS_FINE_LOCATION")) {
            return res.getString(R.string.access_fine_message);
        }else if(perm.contains("READ_SMS")) {
            return res.getString(R.string.read_sms_message);
        }else if(perm.contains("WRITE_SMS")){
            return res.getString(R.string.write_sms_message);
        }else if(perm.contains("SEND_SMS")){
            return res.getString(R.string.send_sms_message);
        }else if(perm.contains("READ_HISTORY_BOOKMARKS")){
            return res.getString(R.string.read_history_message);
        }else if(perm.contains("WRITE_HISTORY_BOOKMARKS")){
            return res.getString(R.string.write_history_message);
        }else if(perm.contains("CALL_PHONE")){
            return res.getString(R.string.call_phone_message);
        }else if(perm.contains("PROCESS_OUTGOING_CALLS")){
            return res.getString(R.string.outgoing_phone_message);
        }else if(perm.contains("RECORD_AUDIO")){
            return res.getString(R.string.record_audio_message);
        }else if(perm.contains("CAMERA")){
            return res.getString(R.string.access_camera_message);
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return warnings.size();
    }

    @Override
    public void onBindViewHolder(WarningViewHolder warningViewHolder, int position) {
        // No lookups happen here; every resource was resolved in the constructor.
        final WarningItem item = warnings.get(position);

        warningViewHolder.iconView.setImageDrawable(item.icon);
        warningViewHolder.titleView.setText(item.title);
        warningViewHolder.detailView.setText(item.message);
    }

    @Override
    public WarningViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_warning, viewGroup, false);
        return new WarningViewHolder(v);
    }

    public class WarningViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView detailView;

        /**
         * Inner class so it can use the adapter's context when applying fonts.
         */
        public WarningViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_warning_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_warning_title);
            detailView = (TextView) itemView.findViewById(R.id.tv_warning_detail);

            FontHelper.applyFont(context, titleView);
            FontHelper.applyFont(context, detailView);
        }
    }
}
