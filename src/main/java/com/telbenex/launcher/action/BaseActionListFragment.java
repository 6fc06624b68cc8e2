/*
 * Shared base for the action picker lists. It inflates a list layout, registers itself as the item
 * click listener, and in onActivityCreated starts LoadItemsTask, which calls the subclass's
 * loadItems on a background thread. When loading finishes, items is set and an ItemAdapter over
 * that same list is bound, so subclasses look up the clicked row in items by position.
 */
package com.telbenex.launcher.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseActionListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Null until LoadItemsTask finishes; it is set together with binding the adapter, so rows only
     * exist once it is filled.
     */
    protected ArrayList<HashMap<String,Object>> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.action_fragment_pager_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inflated layout must contain a ListView with android.R.id.list, or this lookup
        // returns null.
        ListView listView = (ListView)getView().findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        new LoadItemsTask(getContext()).execute();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Shows icon and appName from each map; getItem and getItemId return placeholders, so click
     * handlers read rows from items instead.
     */
    class ItemAdapter extends BaseAdapter {
        ArrayList<HashMap<String,Object>> items;
        private Context context;

        public ItemAdapter(Context context,ArrayList<HashMap<String,Object>> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.action_selector_lists, null);
            }
            Drawable icon = (Drawable)items.get(position).get("icon");
            ImageView iconView = (ImageView)convertView.findViewById(R.id.icon);
            iconView.setImageDrawable(icon);
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
            }
            String appName = (String)items.get(position).get("appName");
            TextView appNameView = (TextView)convertView.findViewById(R.id.appName);
            appNameView.setText(appName);
            return convertView;
        }
    }

    /**
     * Runs on the AsyncTask worker thread, so implementations must not touch views; the returned
     * list becomes items.
     */
    protected abstract ArrayList<HashMap<String, Object>> loadItems(Context context);

    class LoadItemsTask extends AsyncTask<Void,Void,ArrayList<HashMap<String, Object>>> {
        Context context;

        public LoadItemsTask(Context context) {
            this.context = context;
        }

        protected ArrayList<HashMap<String, Object>> loadInBackground(Void... params) {
            return loadItems(context);
        }

        /**
         * Runs on the main thread through onPostExecute; items is stored even when the fragment's
         * view is already gone, but the adapter is bound only while the view and list exist.
         */
        protected void showItems(ArrayList<HashMap<String, Object>> appModels) {
            items = appModels;
            View view = getView();
            if (view == null) {
                return;
            }
            ListView listView = (ListView)view.findViewById(android.R.id.list);
            if (listView != null) {
                listView.setAdapter(new ItemAdapter(context, appModels));
            }
        }

        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
            showItems(result);
        }
    }

}
