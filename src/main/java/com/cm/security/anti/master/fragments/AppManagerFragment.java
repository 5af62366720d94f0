/*
 * Lists the user-installed packages on the device so the user can select some and open the system
 * uninstall screen for each. A LoadAppsTask reads the package manager on a background thread and
 * sorts the results newest install first. On the UI thread it then replaces apps, the static
 * selectedPackages and selectedCount, and binds a new AppAdapter that gets this fragment as its
 * AppListener. The onAppChecked and onAppUnchecked callbacks keep the selection and the uninstall
 * button label in step. The sort button cycles apps through size, name and date order in place,
 * the search view filters a separate copy, and each uninstall result starts a reload.
 */
package com.cm.security.anti.master.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fentavik.ads.services.SmartInterstitialConnection;
import org.fentavik.banner.ReadyCallback;
import org.fentavik.tracking.EventTracker;

import com.cm.security.anti.master.R;
import com.cm.security.anti.master.scan.adapter.AppAdapter;
import com.cm.security.anti.master.scan.adapter.AppItem;
import com.cm.security.anti.master.scan.base.AppListener;
import com.cm.security.anti.master.settings.ToastUtils;

/**
 * Tab at position 5. It takes selection and uninstall callbacks as AppListener, adService
 * readiness as ReadyCallback, and search text as the query listener.
 */
public class AppManagerFragment extends BaseTabFragment implements AppListener, ReadyCallback, SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    LinearLayout adContainer;
    /**
     * Most recent load. Once an AsyncTask is cancelled it skips onPostExecute, so cancelling the
     * old task here and in onStop keeps stale results out of apps.
     */
    private LoadAppsTask loadTask;
    /**
     * Bound in onCreateView through ButterKnife. It is shown by onPreExecute and hidden by
     * onPostExecute.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Created in onCreateView and unbound in onDestroy, so it is only usable between those two
     * calls.
     */
    SmartInterstitialConnection adService;

    CheckBox includeSystemCheckBox;
    ImageButton sortButton;

    /**
     * Holds the rows for the adapter. A finished load refills it on the UI thread and the sort
     * button reorders it in place.
     */
    ArrayList<AppItem> apps = new ArrayList<>();
    int loadedCount = 0;
    TextView uninstallView;

    /**
     * Mirrors the checkbox. The loader reads it to decide on preselection, and every new
     * AppAdapter receives it.
     */
    Boolean showSystemApps = false;

    /**
     * Static, so the selection is shared by every instance of this fragment. A finished load
     * replaces it and the check callbacks edit it.
     */
    public static ArrayList<String> selectedPackages = new ArrayList<String>();
    /**
     * Set to selectedPackages.size() by each load, then moved by exactly one on every check or
     * uncheck callback.
     */
    public static int selectedCount = 0;

    /**
     * Which order the next sort press applies: 0 means size, 1 means name, 2 means date. It starts
     * at 0 because the loader already sorts by date.
     */
    int sortMode = 0;

    /**
     * An AsyncTask instance can execute only once, so each reload creates a new task after
     * cancelling the pending one.
     */
    private void reloadApps() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAppsTask();
        loadTask.execute();
    }

    /**
     * When hidden or when getActivity() is null, the list is emptied. When visible, the open event is logged
     * and the list is rebuilt.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser || getActivity()==null) {
            Log.d("VHunter-AppManager","clear apps");
            apps.clear();
        } else {
            Log.d("VHunter-AppManager","reload apps");
            EventTracker.logEvent(getContext(),"AppManagerOpen");
            reloadApps();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("VHunter-AppManager","onStop");
        // Cancels any running load so that onPostExecute does not touch the views after the
        // fragment stops.
        if (loadTask!=null) loadTask.cancel(true);
    }

    @Override
    protected int getTabIndex() {
        // Tab position reported to BaseTabFragment.
        return 5;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.app_manager_title);
    }

    /**
     * A positive count gives the formatted uninstall_count label in bold, for example count 3
     * formats 3 into that string. Zero or a negative count gives the plain label in normal weight.
     */
    public void updateUninstallButton(int count) {
        if (count > 0) {
            uninstallView.setText(String.format(getString(R.string.uninstall_count), count));
            uninstallView.setTypeface(null, Typeface.BOLD);
        } else {
            uninstallView.setText(getString(R.string.uninstall));
            uninstallView.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Scans installed packages off the UI thread into its own lists, then hands them to apps and the
     * selection and binds a fresh adapter when done.
     */
    private class LoadAppsTask extends AsyncTask<Void, Drawable, Void> {
        private final ArrayList<AppItem> loadedApps = new ArrayList<>();
        private final ArrayList<String> loadedSelection = new ArrayList<>();

        /**
         * True when the FLAG_SYSTEM bit is set in the application flags.
         */
        private boolean isSystemPackage(PackageInfo pkgInfo) {
            return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Captured once and used for both the package manager and this app's own package name.
            Activity activity  = getActivity();
            PackageManager pm = activity.getPackageManager();
            // Flags of 0 return basic PackageInfo, which carries the names, versions, install time
            // and applicationInfo used below.
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                // Drops system packages, this app itself, and any package name starting with
                // "com.android".
                if (isSystemPackage(p)) continue;
                if (p.packageName.equals(activity.getPackageName())) continue;
                if (p.packageName.startsWith("com.android")) continue;
                // while the checkbox is set, every listed app is preselected for uninstall; with it
                // unset, the selection stays empty.
                if (showSystemApps) {
                    loadedSelection.add(p.packageName);
                }
                Long fileSize = Long.parseLong("0");
                // The size stays 0 when the APK path can't be read, because the exception is
                // swallowed and 0 is kept.
                try {
                    File f = new File(p.applicationInfo.sourceDir);
                    fileSize = f.length();
                } catch (Exception e) {
                }
                // The label and icon are loaded through the package manager here, off the UI
                // thread.
                AppItem app = new AppItem(p.applicationInfo.loadLabel(pm).toString(), p.packageName, p.versionName, p.versionCode, p.applicationInfo.loadIcon(pm), fileSize, p.firstInstallTime, false);
                loadedApps.add(app);
                loadedCount++;
            }
            // Puts the newest install first by comparing o2 against o1. For example, install times
            // 100 and 200 order as 200, then 100.
            Collections.sort(loadedApps, new Comparator<AppItem>() {
                @Override
                public int compare(AppItem o1, AppItem o2) {
                    return o2.getInstallTime().compareTo(o1.getInstallTime());
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fragment has detached, the results are dropped before any view or shared list
            // is touched.
            if (getActivity()==null) return;
            // Each load replaces the rows and the selection, so a reload neither duplicates a row
            // nor selects an app twice.
            apps.clear();
            apps.addAll(loadedApps);
            selectedPackages.clear();
            selectedPackages.addAll(loadedSelection);
            selectedCount = loadedSelection.size();
            updateUninstallButton(selectedCount);
            // A new adapter receives the fragment as its listener, the refreshed apps list and
            // showSystemApps.
            AppAdapter adapter = new AppAdapter(AppManagerFragment.this, getActivity(), apps, showSystemApps);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner appears for the whole
            // scan.
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAppChecked(String packageName) {
        // AppListener callback that records the package and refreshes the button label with the
        // new count.
        selectedPackages.add(packageName);
        selectedCount++;
        updateUninstallButton(selectedCount);
    }

    @Override
    public void onAppUnchecked(String packageName) {
        // List.remove(Object) drops the first entry equal to packageName. The count then goes down
        // by one and the label is refreshed.
        selectedPackages.remove(packageName);
        selectedCount--;
        updateUninstallButton(selectedCount);
    }

    @Override
    public void onUninstallRequested() {
        // Logs the uninstall event, then calls adService.onServiceReady before the uninstall
        // screens are launched by the click handler.
        EventTracker.logEvent(getContext(), "AppManager_Uninstall");
        adService.onServiceReady();
    }

    @Override
    public void uninstallPackage(String packageName) {
        // Builds a "package:" URI for the uninstaller. EXTRA_RETURN_RESULT set to true requests a
        // result, which arrives in onActivityResult under request code 41231, so the two codes
        // must match.
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT,true);
        startActivityForResult(intent, 41231);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 41231 is handled. Each uninstall screen returns on its own, so every
        // selected package causes one reload that drops removed apps and resets the selection.
        switch (requestCode) {
            case 41231:
                Log.d("VHunter-AppManager","onActivityResult "+resultCode);
                adService.show("AppManager");
                reloadApps();
                break;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("VHunter-AppManager","onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_app_manager, container, false);
        // Fills progressBar through AppManagerFragment_ViewBinding. The other views are looked up
        // by hand below.
        ButterKnife.bind(this, rootView);
        uninstallView = rootView.findViewById(R.id.uninstall);
        includeSystemCheckBox = rootView.findViewById(R.id.checkbox);
        sortButton = rootView.findViewById(R.id.sort);
        // The date icon matches both the loader's date order and sortMode 0.
        Drawable icon =  ContextCompat.getDrawable(getContext(), R.drawable.sortbydate);
        sortButton.setImageDrawable(icon);
        // The fragment is passed as the ReadyCallback.
        adService = new SmartInterstitialConnection(getActivity(), false, this);
        uninstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty selection, a toast is shown instead of launching anything.
                if (selectedPackages.size()>0) {
                    onUninstallRequested();
                    // startActivityForResult returns immediately, so the list is not changed
                    // during this loop. The results, and the reloads that rebuild the list, come
                    // later on the UI thread.
                    for(String packageName : selectedPackages) {
                        uninstallPackage(packageName);
                    }
                } else {
                    ToastUtils.showToastRes(getContext(), R.string.no_app_to_uninstall, Toast.LENGTH_LONG);
                }
            }
        });
        // Copies the checked state into showSystemApps and reloads. A checked box therefore
        // preselects every listed app, and an unchecked box clears the selection.
        includeSystemCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    showSystemApps = true;
                } else {
                    showSystemApps = false;
                }
                reloadApps();
            }
        });
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press applies the order for the current mode, then advances it: 0 goes to 1
                // (size), 1 goes to 2 (name), 2 goes back to 0 (date).
                if (sortMode == 0) {
                    sortMode++;
                    Collections.sort(apps, new Comparator<AppItem>() {
                        @Override
                        public int compare(AppItem o1, AppItem o2) {
                            // Largest size first, because o2 is compared against o1.
                            return o2.getSize().compareTo(o1.getSize());
                        }
                    });

                    sortButton.setImageDrawable(null);
                    sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sortbysizeable));
                    ToastUtils.showToastRes(getActivity(), R.string.app_sortby_size, Toast.LENGTH_SHORT);
                } else if (sortMode == 1) {
                    sortMode++;
                    Collections.sort(apps, new Comparator<AppItem>() {
                        @Override
                        public int compare(AppItem o1, AppItem o2) {
                            // Uses String.compareTo, which is case-sensitive, so "Zoo" sorts
                            // before "apple" because uppercase letters have lower code points.
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                    sortButton.setImageDrawable(null);
                    sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sortbyname));
                    ToastUtils.showToastRes(getActivity(), R.string.app_sortby_name, Toast.LENGTH_SHORT);
                } else if (sortMode == 2) {
                    sortMode = 0;
                    Collections.sort(apps, new Comparator<AppItem>() {
                        @Override
                        public int compare(AppItem o1, AppItem o2) {
                            return o2.getInstallTime().compareTo(o1.getInstallTime());
                        }
                    });
                    sortButton.setImageDrawable(null);
                    sortButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sortbydate));
                    ToastUtils.showToastRes(getActivity(), R.string.app_sortby_date, Toast.LENGTH_SHORT);
                }
                // Rebinds the full, resorted apps list, so any search filter in effect is not
                // reapplied.
                AppAdapter adapter = new AppAdapter(AppManagerFragment.this, getActivity(), apps, showSystemApps);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        adContainer = rootView.findViewById(R.id.unitads);
        recyclerView = rootView.findViewById(R.id.my_recycler_view);
        ((SearchView) rootView.findViewById(R.id.search_view)).setOnQueryTextListener(this);
        // Tells the RecyclerView that item changes don't alter its own size, which lets it skip
        // relayout of the parent.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Initial load; setUserVisibleHint can trigger another when its visibility branch runs.
        reloadApps();
        return rootView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        Log.e("onQueryTextSubmit", query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match on app names into a new list, leaving apps untouched.
        // An empty query matches every app, and "cal" matches "Calculator".
        ArrayList<AppItem> list = new ArrayList<>();
        for  (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getName().toLowerCase().contains(newText.toLowerCase())) {
                list.add(apps.get(i));
            }
        }
        AppAdapter adapter = new AppAdapter(AppManagerFragment.this, getActivity(), list, showSystemApps);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onReady() {
        getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the connection created in onCreateView.
        adService.unbind();
    }

}
