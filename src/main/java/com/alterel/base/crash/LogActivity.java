/*
 * Lists the temporary crash logs from MyCrashHandler in a ListView. Each row can show the file's
 * text in an edit box or share the file through a chooser, and Back hides that text before leaving
 * the screen. The adapter reads the logList array captured in onCreate, so files written later
 * appear only when the activity is created again.
 */
package com.alterel.base.crash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.launcher.app.FixBackPressActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LogActivity extends FixBackPressActivity {

	ListView logListView = null;
	EditText logText = null;
	File[] logList = null;
	/**
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context such as the application.
	 */
	public static void start(Context context){
		Intent intent = new Intent(context,LogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		logList = MyCrashHandler.getInstance().getTempLogs();
		// The empty-state view shows when there are no logs; the list still gets an adapter, with
		// zero rows.
		if(logList.length <= 0){
			findViewById(R.id.nodata).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.nodata).setVisibility(View.GONE);
		}
		logListView = (ListView)findViewById(R.id.loglist);
		logText = (EditText)findViewById(R.id.log_text);

		logListView.setAdapter(new BaseAdapter(){
			@Override
			public int getCount() {
				return logList.length;
			}

			@Override
			public Object getItem(int position) {
				return logList[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
								ViewGroup parent) {
				if(convertView == null){
					convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item, null);
				}
				// Listeners are reattached on every bind, because a recycled row would otherwise
				// keep the position of the row it last showed.
				convertView.findViewById(R.id.bt_item).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								File f = logList[position];
								BufferedReader bufReader = null;
								try {
									// Reads line by line and appends a newline after each, so the
									// text ends with one. On a read error the trace is printed and
									// the box is still made visible.
									FileReader in = new FileReader(f);
									bufReader = new BufferedReader(in);
									StringBuilder buf = new StringBuilder(); 
									String line = ""; 
									while ((line=bufReader.readLine()) != null) { 
										buf.append(line+"\n");
									} 
									logText.setText(buf.toString());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (bufReader != null) {
										try {
											bufReader.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
								
								logText.setVisibility(View.VISIBLE);
							}
						});
				convertView.findViewById(R.id.bt_send).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								File f = logList[position];
								Intent it=new Intent(Intent.ACTION_SEND);  
								// Shares the file Uri with a wildcard type, letting the chooser
								// offer any receiving app.
								it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
								it.setType("*/*");    
								LogActivity.this.startActivity(Intent.createChooser(it, "Share"));

							}
						});
				// A name whose first underscore lies past index 4 is split, e.g. crash_abc.txt
				// (index 5) gives title crash and description abc.txt; otherwise the whole name is
				// the title.
				int index = logList[position].getName().indexOf("_");
				if(index>4){
					((TextView)convertView.findViewById(R.id.title)).setText(logList[position].getName().substring(0, index));
					((TextView)convertView.findViewById(R.id.des)).setText(logList[position].getName().substring(index+1));
				}else{
					((TextView)convertView.findViewById(R.id.title)).setText(logList[position].getName());
					((TextView)convertView.findViewById(R.id.des)).setText(null);
				}
				return convertView;
			}
		});

	}
	/**
	 * Back first hides an open log; only a second Back leaves the activity.
	 */
	public void onBackPressed(){
		if(logText.getVisibility() == View.VISIBLE){
			logText.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
			finish();
		}
	}

	
}
