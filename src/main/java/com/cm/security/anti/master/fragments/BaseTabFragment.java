package com.cm.security.anti.master.fragments;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cm.security.anti.master.HunterApplication;
import com.cm.security.anti.master.activities.MainActivity;

public abstract class BaseTabFragment extends Fragment {
    private static int selectedTab = -1;
    private boolean userVisible = false;

    void refreshTab(int tabIndex) {
        if (getActivity() != null && selectedTab == tabIndex) {
            ((MainActivity) getActivity()).updateNotifications();
        }
    }

    protected abstract int getTabIndex();

    protected abstract String getTitle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MainActivity mainActivity = getMainActivity();
        if (this.userVisible && mainActivity != null) {
            mainActivity.title.setText(getTitle());
            selectedTab = getTabIndex();
            refreshTab(selectedTab);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        MainActivity mainActivity = getMainActivity();
        if (this.userVisible && mainActivity != null) {
            TextView title = mainActivity.title;
            if (title != null) {
                title.setText(getTitle());
                selectedTab = getTabIndex();
                refreshTab(selectedTab);
            }
        }
    }

    protected HunterApplication getHunterApplication() {
        return (HunterApplication) getActivity().getApplication();
    }

    protected int getSelectedTab() {
        return selectedTab;
    }

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public boolean isUserVisible() {
        return this.userVisible;
    }
}
