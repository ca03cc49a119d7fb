/*
 * Lists installed packages so the user can pick one, and returns the pick's package name and label
 * to the caller as the activity result. On each resume, loadApps reads the packages on a
 * background thread, drops entries without a package name or application info, and sorts them by
 * label. It then posts populateListRunnable through the handler made in onStart to show the list.
 * Typing in the search field rebuilds the adapter from a filtered copy of packages, with labels
 * served by the synchronized, caching getAppLabel. A tap returns the item only when the feature
 * gate allows it; otherwise a purchase dialog opens.
 */
package com.cydero.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.R;
import com.cydero.service.CydeRoMainService;
import util.CollectionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import x.AppHelper;
import x.FeatureGate;
import x.PurchaseHelper;

public class ManageGenericAppsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    public ListView appListView;
    public AppListAdapter adapter;
    /**
     * Read and written only inside synchronized getAppLabel, which the sorting thread and the UI
     * thread both call; it stores the raw label, before formatLabel is applied.
     */
    public final Map<ApplicationInfo, String> labelCache = new HashMap<ApplicationInfo, String>();
    /**
     * Replaced by loadApps only after filtering and sorting; the search watcher iterates it and
     * does nothing while it is empty.
     */
    public List<PackageInfo> packages = new ArrayList<PackageInfo>();
    /**
     * Created in onStart on the main thread, so posts from the loader thread run on the UI thread.
     */
    public Handler handler;
    /**
     * Runs on the main thread after each load; when no packages were loaded it only hides the
     * window progress indicators, leaving the spinner up and the list hidden.
     */
    public Runnable populateListRunnable = new Runnable() {

        @Override
        public void run() {
            setProgressBarIndeterminateVisibility(false);
            setProgressBarVisibility(false);
            if (CollectionUtil.isEmpty(packages)) {
                return;
            }
            // The view swap is queued on the UI thread through the list view.
            appListView.post(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.progressBarCircularIndeterminate).setVisibility(View.GONE);
                    findViewById(R.id.search).setVisibility(View.VISIBLE);
                    appListView.setVisibility(View.VISIBLE);

                    appListView.setAdapter(adapter);
                    appListView.setItemsCanFocus(false);
                    // Reapplies any typed search text to the new list.
                    EditText search = findViewById(R.id.search);
                    search.setText(search.getText());
                    // Moves the cursor back to the end, because setText resets the cursor
                    // position.
                    search.setSelection(search.length());

                }
            });

        }
    };

    /**
     * position indexes the shown list, which after a search is the filtered list, not packages.
     */
    public final void returnSelectedApp(int position) {
        setResult(RESULT_OK, buildResultIntent((PackageInfo) appListView.getItemAtPosition(position)));
        finish();        
    }

    /**
     * The label extra is the formatted, cached label, so a phone package's label carries the
     * missed-call suffix here too.
     */
    public final Intent buildResultIntent(PackageInfo pi) {
        Intent result = new Intent();
        result.putExtra("APP_PACKAGENAME_", pi.packageName);
        result.putExtra("APP_LABEL", getAppLabel(pi.applicationInfo));
        return result;
    }

    /**
     * Asks the PackageManager first; if that throws, it runs the pm list packages command and
     * looks up each listed name with the same flags. A line such as package:com.example.app has
     * its first colon at index 7, so substring(8) yields com.example.app; a line with no colon is
     * used whole, since indexOf returns -1. A name whose lookup fails is skipped, and a failure of
     * the process itself returns whatever was collected so far.
     */
    public final List<PackageInfo> loadInstalledPackages(Context context, int flags) {
        
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getInstalledPackages(flags);
        } catch (Exception e) {
            List<PackageInfo> result = new ArrayList<PackageInfo>();
            BufferedReader reader = null;
            try {

                Process process = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                do {
                    String line = reader.readLine();

                    if (line == null) {
                        break;
                    }
                    line = line.substring(line.indexOf(':') + 1);
                    try {
                        result.add(pm.getPackageInfo(line, flags));                    
                    } catch (Exception exx) {
                        // ignore one single failure
                    }
                } while (true);
                // Waits for the command to exit before destroying it; the reader is closed in
                // finally either way.
                process.waitFor();
                process.destroy();
            } catch (Exception exx) {
                exx.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return result;
        }
    }
    
    @SuppressWarnings("deprecation")
    public final synchronized String getAppLabel(ApplicationInfo applicationInfo) {
        String label = labelCache.get(applicationInfo);
        if (label != null)
            return CollectionUtil.formatLabel(label);
        label = applicationInfo.loadLabel(getPackageManager()).toString();
        if (AppHelper.isPhonePackage(applicationInfo.packageName, this)) {
            label += " - " + getText(R.string.missed_call);
        }
        labelCache.put(applicationInfo, label);
        return CollectionUtil.formatLabel(label);
    }

    /**
     * Shows the window progress indicators, then loads on a new thread; handler must already
     * exist, which holds because onStart runs before the onResume call that triggers this.
     */
    public final void loadApps() {
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Flags 0 asks for no extra PackageInfo fields; loadPackagesFor returns a raw List
                // that is used here as a list of PackageInfo.
                List<PackageInfo> loaded = loadPackagesFor(ManageGenericAppsActivity.this, ManageGenericAppsActivity.this, 0);
                try {
                    if (loaded != null) {
                        // Remove entries  we don't want to show
                        for (Iterator<PackageInfo> iterator = loaded.iterator(); iterator.hasNext();) {
                            PackageInfo packageInfo = iterator.next();
                            // Entries lacking any of these would fail the label lookups in the
                            // comparator, the search filter and getView.
                            if (packageInfo == null || packageInfo.applicationInfo == null || packageInfo.packageName == null) {
                                iterator.remove();
                            }
                        }
                        Comparator<PackageInfo> comparator = new Comparator<PackageInfo>() {

                            @Override
                            public int compare(PackageInfo object1, PackageInfo object2) {
                                String appName1 = getLabelFor(ManageGenericAppsActivity.this, object1.applicationInfo);
                                String appName2 = getLabelFor(ManageGenericAppsActivity.this, object2.applicationInfo);
                                // Collator.getInstance follows the default locale's alphabet rules
                                // rather than char codes; the many compare calls of one sort hit
                                // the label cache after each entry's first lookup.
                                return Collator.getInstance().compare(appName1, appName2);
                            }
                        };

                        Collections.sort(loaded, comparator);
                    }
                    // Handed to the search only once it is filtered and sorted.
                    packages = loaded;

                    // The adapter gets its own copy, so nothing done through the adapter changes
                    // packages.
                    adapter = new AppListAdapter(ManageGenericAppsActivity.this, R.layout.image_textview, new ArrayList<PackageInfo>(packages));
                    handler.post(populateListRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(populateListRunnable);
                }
            }

        }).start();
    }

    @Override
    public void onCreate(Bundle instanceState) {
        AppHelper.applyTheme(this);
        // Window features must be requested before content is set, so these precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(instanceState);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        setContentView(R.layout.manage_apps);
        AppHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        appListView = findViewById(R.id.listview_apps);
        appListView.setOnItemClickListener(this);
        appListView.setOnItemLongClickListener(this);
        final EditText searchField = findViewById(R.id.search);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                // Before the first load finishes there is nothing to filter.
                if (CollectionUtil.isEmpty(packages)) {
                    return;
                }
                int textLength = searchField.getText().length();

                List<PackageInfo> newPackageList = new ArrayList<PackageInfo>();
                // packages is only ever replaced by a finished list, never changed in place.
                for (PackageInfo packageInfo : packages) {
                    String appName = getLabelFor(ManageGenericAppsActivity.this, packageInfo.applicationInfo);
                    // A case-insensitive substring test on the trimmed query, but the length check
                    // uses the untrimmed text: for the typed cam followed by a space (4 chars),
                    // Camera matches, yet a label Cam (3 chars) is excluded even though it
                    // contains cam.
                    if (textLength <= appName.length() && appName.toLowerCase().contains(searchField.getText().toString().toLowerCase().trim())) {
                        newPackageList.add(packageInfo);
                    }
                }
                // Each keystroke makes a new adapter, so list positions then refer to the filtered
                // entries.
                adapter = new AppListAdapter(ManageGenericAppsActivity.this, R.layout.image_textview, newPackageList);
                appListView.setAdapter(adapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        AppHelper.applyWindowSettings(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // When the gate fails, both branches open the purchase dialog; only when isPurchased is
        // false is a long toast shown first.
        if (FeatureGate.isFeatureEnabled(this, true)) {
            returnSelectedApp(position);
        } else {
            if (PurchaseHelper.isPurchased(this)) {
                PurchaseHelper.showPurchaseDialog(this);
            } else {
                Toast.makeText(this, R.string.buying_version, Toast.LENGTH_LONG).show();
                PurchaseHelper.showPurchaseDialog(this);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the unformatted label straight from the PackageManager plus the package name;
        // returning true consumes the press so no click follows.
        PackageInfo selectedApp = (PackageInfo) appListView.getItemAtPosition(position);
        Toast.makeText(this, selectedApp.applicationInfo.loadLabel(getPackageManager()) + "\n" + selectedApp.packageName,
                Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home button just closes the picker without a result.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            finish();
            return true;
        }
    }

    @Override
    public void onPause() {
        // Sets the exit animation used as this activity leaves.
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so installs and removals made while away appear.
        loadApps();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreated on each start; the loader thread posts to whichever handler the field holds
        // when it finishes.
        handler = new Handler();
    }

    /**
     * These static forwarders only call the instance methods of the given activity.
     */
    public static String getLabelFor(ManageGenericAppsActivity applicationActivity, ApplicationInfo applicationInfo) {
        return applicationActivity.getAppLabel(applicationInfo);
    }

    public static List loadPackagesFor(ManageGenericAppsActivity applicationActivity, Context context, int flags) {
        return applicationActivity.loadInstalledPackages(context, flags);
    }

    /**
     * Kept in each row's tag so a recycled row can skip its view lookups.
     */
    public static class AppViewHolder {
        public TextView labelView;
        public ImageView logoView;

        public AppViewHolder() {
        }
    }

    public class AppListAdapter extends ArrayAdapter<PackageInfo> {

        public AppListAdapter(Context context, int textViewResourceId, List<PackageInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart; the click handlers use
            // positions instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            PackageInfo pi = (PackageInfo) getItem(position);
            AppViewHolder viewHolder;
            // Inflates only when no row is offered for reuse; a reused row brings its holder in
            // its tag.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.image_textview, null);
                viewHolder = new AppViewHolder();
                viewHolder.labelView = view.findViewById(R.id.textView);
                viewHolder.logoView = view.findViewById(R.id.imageView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (AppViewHolder) view.getTag();
            }
            ApplicationInfo applicationInfo = pi.applicationInfo;
            viewHolder.labelView.setText(getLabelFor(ManageGenericAppsActivity.this, applicationInfo));
            // The icon is fetched at size 50 each time a row is bound, on the UI thread.
            viewHolder.logoView.setImageBitmap(CydeRoMainService.loadIconBitmap(applicationInfo.packageName, 50, false, getContext()));
            return view;
        }

    }

}
