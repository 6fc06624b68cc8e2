/*
 * Lists the built-in launcher actions from LauncherActionHandler.buildActionList. After the user
 * confirms in a dialog, it returns the choice as the activity result with action_type 2001, the
 * label under action_name and the integer code under action.
 */
package com.telbenex.launcher.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for launcher actions
 */
public class LauncherActionFragment extends BaseActionListFragment {
	
	@Override
	protected ArrayList<HashMap<String,Object>> loadItems(Context context) {
		return LauncherActionHandler.buildActionList(context);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final HashMap<String,Object> item = items.get(position);
        String strAppName = (String)item.get("appName");
        
        // show prompt dialog first
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.choose_gesture_dialog, strAppName));
        // Cancel has no listener, so declining just closes the dialog and no result is set.
        builder.setNegativeButton(R.string.choose_gesture_dialog_cancel, null);
        builder.setPositiveButton(R.string.choose_gesture_dialog_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        Intent intent = new Intent();
		        intent.putExtra("action_type", 2001);
		        intent.putExtra("action_name", (String) item.get("appName"));
		        // The code comes from buildAction's "action" key, for example 101 for the all-apps
		        // entry; these are the same codes performAction switches on.
		        intent.putExtra("action", (Integer) item.get("action"));
		        getActivity().setResult(Activity.RESULT_OK, intent);
		        LauncherActionFragment.this.onDestroy();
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
