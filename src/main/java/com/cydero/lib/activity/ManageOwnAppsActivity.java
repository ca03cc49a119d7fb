/*
 * Lists the installed packages so the user can pick one, and returns that package's name and label
 * to the calling activity. onStart creates the handler, and every onResume calls loadApps.
 * loadApps queries the packages on a background thread, drops incomplete entries, sorts the rest
 * by label and posts showListRunnable through the handler. That runnable hides the progress
 * indicators and, when packages is not empty, installs the adapter and re-sets the search text so
 * the TextWatcher filters the new list. The loader thread, the search filter and the list all
 * share the packages and adapter fields.
 */
package com.cydero.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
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

import common.AmazonDetector;
import common.AppResources;
import common.CollectionUtil;
import common.PrefsHelper;

public class ManageOwnAppsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * Created in onStart, which runs before the onResume that starts a load, so it exists when the
	 * loader thread posts its result.
	 */
	Handler handler;
	ListView appList;
	AppListAdapter adapter;
	/**
	 * Holds the full sorted list from the last load. The search filter builds each subset from
	 * this list, not from the adapter.
	 */
	List<PackageInfo> packages = new ArrayList<>();
	/**
	 * Posted after every load attempt, including one that threw, so the progress indicators are
	 * hidden either way.
	 */
	protected Runnable showListRunnable = new Runnable() {
		@Override
		public void run() {
			setProgressBarIndeterminateVisibility(false);
			setProgressBarVisibility(false);
			if (!CollectionUtil.isEmpty(packages)) {
				appList.post(new Runnable() {
					@Override
					public void run() {
						appList.setAdapter(adapter);
						appList.setItemsCanFocus(false);
						// Reapplies any typed search text to the new list.
						EditText searchBox = (EditText) findViewById(AppResources.id.search);
						searchBox.setText(searchBox.getText());
						// Puts the cursor after the last character so further typing appends.
						searchBox.setSelection(searchBox.length());
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrefsHelper.applyTheme(this);
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		overridePendingTransition(AppResources.anim.pull_in, AppResources.anim.pull_out);
		setContentView(AppResources.layout.manage_apps);

		PrefsHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle(), false);

		appList = (ListView) findViewById(AppResources.id.listview_apps);
		appList.setOnItemClickListener(this);

		final EditText searchBox = (EditText) findViewById(AppResources.id.search);
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// There is nothing to filter until the first load has finished.
				if (CollectionUtil.isEmpty(packages)) {
					return;
				}
				final int length = searchBox.getText().length();
				List<PackageInfo> filtered = new ArrayList<>();
				for (PackageInfo packageInfo : packages) {
					final String label = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
					if (length <= label.length() && label.toLowerCase().contains(searchBox.getText().toString().toLowerCase().trim())) {
						filtered.add(packageInfo);
					}
				}
				adapter = new AppListAdapter(ManageOwnAppsActivity.this, AppResources.layout.image_textview, filtered);
				appList.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		PrefsHelper.restoreTheme(this);
	}

	/**
	 * All package queries and label loading run off the main thread, and the results reach the UI
	 * only through handler.
	 */
	private void loadApps() {
		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PackageManager packageManager = getPackageManager();
				List<PackageInfo> loaded = queryInstalledPackages(getBaseContext(), 0);
				try {
					if (loaded != null) {
						// Removing through the iterator lets the list shrink during the loop. The
						// entries have to go before the sort because the comparator and the
						// adapter both dereference applicationInfo.
						for (Iterator<PackageInfo> iterator = loaded.iterator(); iterator.hasNext(); ) {
							PackageInfo packageInfo = iterator.next();
							if (packageInfo == null || packageInfo.applicationInfo == null || packageInfo.packageName == null) {
								iterator.remove();
							}
						}
						// Caches each label by its ApplicationInfo so a label is loaded once
						// rather than on every comparison. The cache is cleared once sorting is
						// done.
						final Map<ApplicationInfo, String> labelCache = new HashMap<>();

						Comparator comparator = new Comparator() {
							@Override
							public int compare(Object a, Object b) {
								PackageInfo first = (PackageInfo) a;
								PackageInfo second = (PackageInfo) b;
								return compareLabels(first, second);
							}

							public int compareLabels(PackageInfo a, PackageInfo b) {
								String aText = labelCache.get(a.applicationInfo);
								// An empty cached label is treated as missing and is loaded again.
								if (CollectionUtil.isEmpty(aText)) {
									aText = a.applicationInfo.loadLabel(packageManager).toString();
									labelCache.put(a.applicationInfo, aText);
								}

								String bText = labelCache.get(b.applicationInfo);
								if (CollectionUtil.isEmpty(bText)) {
									bText = b.applicationInfo.loadLabel(packageManager).toString();
									labelCache.put(b.applicationInfo, bText);
								}
								// Collator orders the labels by the default locale's rules rather
								// than by raw character codes.
								return Collator.getInstance().compare(aText, bText);
							}
						};

						Collections.sort(loaded, comparator);
						labelCache.clear();
					}
					// Handed to the search only once it is filtered and sorted.
					packages = loaded;
					adapter = new AppListAdapter(ManageOwnAppsActivity.this, AppResources.layout.image_textview, packages);
					handler.post(showListRunnable);
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(showListRunnable);
				}
			}
		}).start();
	}

	/**
	 * Returns the package manager's list when that call succeeds. If it throws, the list is built
	 * from the output of the pm shell command instead, looking up each name one by one with the
	 * same flags.
	 */
	private List<PackageInfo> queryInstalledPackages(Context context, int flags) {
		PackageManager pm = context.getPackageManager();

		try {
			return pm.getInstalledPackages(flags);
		} catch (Exception e) {
		}

		// Fall back to the pm command when the package manager query fails
		List<PackageInfo> packages = new ArrayList<>();
		Process process = null;
		BufferedReader in = null;

		try {
			process = Runtime.getRuntime().exec("pm list packages");
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				// A line such as "package:com.example.app" yields the text after the first colon.
				// A line with no colon gives -1 here, so the whole line is kept.
				int pos = line.indexOf(':');
				line = line.substring(pos + 1);
				// A name that cannot be looked up is skipped, and the remaining lines are still
				// read.
				try {
					PackageInfo packageInfo = pm.getPackageInfo(line, flags);
					packages.add(packageInfo);
				} catch (Exception e) {
				}
			}
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return packages;
	}

	@Override
	protected void onPause() {
		overridePendingTransition(AppResources.anim.pull_back_in, AppResources.anim.pull_back_out);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Shows one package per row as its label, package name and icon. Child views are looked up
	 * only when a row is first inflated and are reused through ViewHolder after that.
	 */
	class AppListAdapter extends ArrayAdapter<PackageInfo> {

		AppListAdapter(Context context, int textViewResourceId, List<PackageInfo> apps) {
			super(context, textViewResourceId, apps);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			final PackageInfo packageInfo = getItem(position);
			ViewHolder holder;
			if (row == null) {
				final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(AppResources.layout.image_textview, null);
				holder = new ViewHolder();
				holder.title = (TextView) row.findViewById(AppResources.id.textView);
				holder.icon = (ImageView) row.findViewById(AppResources.id.imageView);
				holder.packageName = (TextView) row.findViewById(AppResources.id.textView2);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			ApplicationInfo app = packageInfo.applicationInfo;
			// The label and the icon are loaded from the package manager each time a row is bound.
			holder.title.setText(CollectionUtil.toText(app.loadLabel(getPackageManager())));
			holder.packageName.setText(CollectionUtil.toText(app.packageName));
			holder.icon.setImageDrawable(app.loadIcon(getPackageManager()));
			return row;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		// Only the full version returns a pick. Otherwise a purchase message is shown and the list
		// stays open.
		if (AmazonDetector.isFullVersion(this)) {
			// getItemAtPosition reads from the adapter currently set, so the pick comes from the
			// filtered list.
			setResult(Activity.RESULT_OK, buildResultIntent((PackageInfo) parent.getItemAtPosition(position)));
			finish();
		} else {
			Toast.makeText(this, AppResources.string.buying_version, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Puts the package name under APP_PACKAGENAME_, including the trailing underscore, and the
	 * label as a CharSequence under APP_LABEL.
	 */
	private Intent buildResultIntent(PackageInfo info) {
		Intent intent = new Intent();
		intent.putExtra("APP_PACKAGENAME_", info.packageName);
		intent.putExtra("APP_LABEL", info.applicationInfo.loadLabel(getPackageManager()));
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so apps installed or removed while the activity was away are
		// picked up.
		loadApps();
	}

	@Override
	protected void onStart() {
		super.onStart();
		handler = new Handler();
	}

	static class ViewHolder {
		TextView title;
		TextView packageName;
		ImageView icon;
	}
}
