/*
 * Lists the toggle actions from ToggleActions.buildActionList. A tap returns the choice right
 * away, with no confirmation dialog, as action_type 2003 plus the label and the integer action
 * code, then finishes the activity.
 */
package com.telbenex.launcher.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telbenex.launcher.action.toggle.ToggleActions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment for toggle actions
 */
public class ToggleActionFragment extends BaseActionListFragment {
	
	@Override
	protected ArrayList<HashMap<String,Object>> loadItems(Context context) {
		return ToggleActions.buildActionList(context);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// items holds the maps built by ToggleActions, indexed by list position.
		final HashMap<String,Object> item = items.get(position);
        Intent intent = new Intent();
        intent.putExtra("action_type", 2003);
        intent.putExtra("action_name", (String) item.get("appName"));
        intent.putExtra("action", (Integer) item.get("action"));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
	}

}
