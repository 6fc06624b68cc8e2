/*
 * Lists every launcher activity on the device so the user can pick one as an action. loadItems
 * queries activities with ACTION_MAIN and CATEGORY_LAUNCHER and sorts them into the LETTERS
 * buckets by the first letter of each label's sort key. It then flattens the buckets in LETTERS
 * order into maps holding icon, appName, packageName and className. A tap asks for confirmation,
 * then returns that explicit component as the activity result with action_type 2000.
 */
package com.telbenex.launcher.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.util.SortKeyConverter;
import com.telbenex.launcher.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for app list to select a app
 */
public class AppListFragment extends BaseActionListFragment {
	
	/**
	 * Section order of the list; "#" comes last and collects labels whose sort key does not start
	 * with A–Z.
	 */
	public static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	
    /**
     * Maps a raw label to its SortKeyConverter result and is kept for the fragment's lifetime, so
     * repeated loads skip conversion; empty labels are never stored.
     */
    private HashMap<String, String> labelCache = new HashMap<String,String>();
    /**
     * One list per entry of LETTERS; resetBuckets must fill it before bucketByLetter runs, because
     * bucketByLetter adds to get(letter) without a null check.
     */
    private HashMap<String, ArrayList<ResolveInfo>> letterBuckets = new HashMap<String, ArrayList<ResolveInfo>>();

	@Override
	protected ArrayList<HashMap<String,Object>> loadItems(Context context) {
		// Clears the buckets from an earlier load so apps are not listed twice.
		resetBuckets();
		
		PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchable = packageManager.queryIntentActivities (mainIntent, 0);

        if (launchable != null) {
            bucketByLetter(packageManager, launchable);
            // list apps grouped by first letter
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (String letter : LETTERS) {
                // Within a letter, apps keep the order returned by queryIntentActivities; nothing
                // sorts them further.
                for (ResolveInfo resolveInfo : letterBuckets.get(letter)) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("icon", resolveInfo.activityInfo.loadIcon(packageManager));
                    map.put("appName", resolveInfo.activityInfo.loadLabel(packageManager).toString());
                    map.put("packageName", resolveInfo.activityInfo.applicationInfo.packageName);
                    map.put("className", resolveInfo.activityInfo.name);
                    list.add(map);
                }
            }
            return list;
        }
        // Null only when the query itself returned null.
        return null;
	}
	
    private void resetBuckets() {
        letterBuckets.clear();
        for (String letter : LETTERS) {
            letterBuckets.put(letter, new ArrayList<ResolveInfo>());
        }
    }

    public void bucketByLetter(PackageManager packageManager, List<ResolveInfo> resolveList) {
        if (resolveList != null) {
            for (ResolveInfo resolveInfo : resolveList) {
                String label = toSortLabel(resolveInfo.activityInfo.loadLabel(packageManager).toString());
                // toSortLabel returns "#" for an empty label, which goes straight to the last
                // bucket.
                if (label.equals("#")) {
                    letterBuckets.get("#").add(resolveInfo);
                } else {
                    // Only the first character counts: a key starting with "m" maps to "M", and
                    // one starting with "3" maps to "#".
                    String letter = toSectionLetter(label);
                    letterBuckets.get(letter).add(resolveInfo);
                }
            }
        }
    }
	
    private String toSortLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return "#";
        }
        String stringCache = labelCache.get(label);
        if (stringCache == null) {
            SortKeyConverter langConvert = SortKeyConverter.getInstance();
            if (TextUtils.isEmpty(label)) {
                stringCache = "#";
            } else {
                stringCache = langConvert.convert(label);
            }
            labelCache.put(label, stringCache);
        }
        return stringCache;
    }

    private String toSectionLetter(String label) {
        if (!TextUtils.isEmpty(label)) {
            // Upper-casing lets lowercase keys land in A–Z; digits, symbols and non-Latin letters
            // fall to "#".
            char firstChar = Character.toUpperCase(label.charAt(0));
            if (firstChar >= 'A' && firstChar <= 'Z') {
                return String.valueOf(firstChar);
            } else {
                return "#";
            }
        } else {
            return "#";
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final HashMap<String,Object> item = items.get(position);
        String strAppName = (String)item.get("appName");
        
        // show prompt dialog first
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.choose_gesture_dialog, strAppName));
        builder.setNegativeButton(R.string.choose_gesture_dialog_cancel, null);
        builder.setPositiveButton(R.string.choose_gesture_dialog_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        Intent intent = new Intent();
				// Explicit component from the tapped row; action_type 2000 marks an app pick, as
				// opposed to the 2001 launcher actions and 2003 toggles that the sibling fragments
				// return.
				intent.setClassName((String) item.get("packageName"), (String) item.get("className"));
		        intent.putExtra("action_type", 2000);
		        intent.putExtra("action_name", (String) item.get("appName"));
		        getActivity().setResult(Activity.RESULT_OK, intent);
		        AppListFragment.this.onDestroy();
		        getActivity().finish();
			}
		});
        CustomAlertDialog dialog = builder.create();
        dialog.setBackListener(new CustomAlertDialog.BackListener() {
			
			@Override
			public void onBackPressed2() {
				
			}
		});
        dialog.showDialog(true);
	}

}
