/*
 * Lists the launcher's gestures and lets the user assign an action to each. The intent extras
 * ispro, isreset and pos pick the mode and the download source tag. In non-pro or reset mode, a
 * tapped row opens a dialog that offers the pro launcher download. In pro mode it starts
 * ActionSelectorActivity with the gesture id as request code. onActivityResult then saves the
 * returned choice under that id through GestureDatabaseHelper and rebinds the list so the
 * summaries show it.
 */
package com.telbenex.launcher.gesture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.R;
import com.telbenex.launcher.action.ActionSelectorActivity;
import com.telbenex.launcher.cmbase.util.ActionLauncher;
import com.telbenex.launcher.util.ViewUtils;
import com.telbenex.launcher.view.CustomAlertDialog;
import com.telbenex.launcher.wizard.ProRatingWizardManager;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

public class GestureSettingActivity extends FixBackPressActivity implements AdapterView.OnItemClickListener {

    private ListView listView;

    private ActionAdapter adapter;

    /**
     * Gesture ids in list order. onItemClick and the adapter both index this array by row
     * position, so they must share it.
     */
    private int[] actionIds = null;

    /**
     * Actions can be assigned only when isPro is set and isReset is not; isReset overrides isPro
     * throughout.
     */
    private boolean isPro = false;

    private boolean isReset = false;

    /**
     * Caller tag from the pos extra. 0 adds the _gestureset suffix to the download and 1 adds
     * _favtools; other values add nothing.
     */
    private int source = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowFlags();
        setContentView(R.layout.setting_gesture_activity);
        isPro = getIntent().getBooleanExtra("ispro", false);
        isReset = getIntent().getBooleanExtra("isreset", false);
        source = getIntent().getIntExtra("pos",0);
    	listView = new ListView(this);
        listView.setDivider(null);
        listView.setSelector(R.drawable.setting_item_selector);
        // Gesture ids in the order they are listed
        boolean isSupportCortana = CortanaHelper.isCortanaAvailable();
        // Id 7 is left out in two cases: non-pro with Cortana available, and pro with Cortana
        // available but no action configured yet. Every other case lists all ten ids from 0 to 9,
        // each once.
        if (isReset || !isPro) {
            if(isSupportCortana) {
                actionIds = new int[]{6, 2, 0, 9, 8, 1, 3, 4, 5};
            } else {
                actionIds = new int[]{6, 2, 0, 9, 8, 1, 7, 3, 4, 5};
            }
        } else {
            if (isSupportCortana) {
                if (!GestureDatabaseHelper.isActionConfigured(getApplicationContext())) {
                    actionIds = new int[]{8, 9, 6, 0, 1, 2, 3, 4, 5};
                } else {
                    actionIds = new int[]{8, 9, 7, 6, 0, 1, 2, 3, 4, 5};
                }
            } else {
            	actionIds = new int[]{8, 9, 7, 6, 0, 1, 2, 3, 4, 5};
            }
        }

        // The adapter shares this array, so row n always shows actionIds[n].
        adapter = new ActionAdapter(this, actionIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        FrameLayout layout = (FrameLayout) findViewById(R.id.setting_content);
        layout.addView(listView);
        initTitleBar();
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title_back);
        titleView.setText(R.string.mn_gesture);
        
        // Tapping the header area closes the screen.
        findViewById(R.id.title_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from a list built on this same array, so it is within its bounds.
        final int actionId = actionIds[position];

        if (!isPro || isReset) {
            if (actionId == 6 || actionId == 2 
            		|| actionId == 0 || actionId == 9
            		|| actionId == 1 || actionId == 3 
            		|| actionId == 4 || actionId == 5
            		|| actionId == 7 || actionId == 8) {
                // Each way out of the dialog, including its positive button, sends the class 2
                // report through this listener.
                showSpreadDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        UserBehaviorIpcManager.getInstance().report(false,
                                "launcher_gesture_setup_click",
                                "value",
                                String.valueOf(actionId),
                                "class",
                                String.valueOf(2));
                    }
                }, actionId);
            } else {
            	String extraValue = "";
        		if(source == 0) {
        			extraValue = "_gestureset";
        		} else if(source == 1) {
        			extraValue = "_favtools";
        		}
                // Opens the pro launcher download, tagged with the suffix for the caller source.
                ActionLauncher.openDownload(this, AdSettings.PRO_LAUNCHER, extraValue);
            }
        } else {
            // Pro mode: the row's title text, when there is any, goes into the title extra. The
            // gesture id doubles as request code, so onActivityResult knows which gesture to save.
            Intent intent = new Intent(this, ActionSelectorActivity.class);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            if (titleView != null) {
                CharSequence title = titleView.getText();
                if (title != null && title.length() > 0) {
                    intent.putExtra("title", title.toString());
                }
            }
            startActivityForResult(intent, actionId);
            // Class 3 marks a tap that opened the action selector.
            UserBehaviorIpcManager.getInstance().report(false, "launcher_gesture_setup_click",
                    "value",
                    String.valueOf(actionId),
                    "class",
                    String.valueOf(3));
        }
    }

    /**
     * Binds one row per gesture id. Items carry no data or id of their own, so rows are identified
     * only by position.
     */
    class ActionAdapter extends BaseAdapter {

        private Context context;
        private int[] actionIds;

        public ActionAdapter(Context context, int[] actionIds) {
            super();
            this.context = context;
            this.actionIds = actionIds;
        }

        @Override
        public int getCount() {
            return actionIds.length;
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
                // Inflated without a parent; a recycled row is rebound by bindView each time.
                convertView = LayoutInflater.from(context).inflate(R.layout.setting_gesture_list_item,
                        null);
            }
            bindView(convertView, position);
            return convertView;
        }

        private void bindView(View view, int position) {
            final int actionId = actionIds[position];
            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView sumView = (TextView) view.findViewById(R.id.summary);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            // The summary is the stored action name for this gesture, so it changes whenever the
            // adapter is notified.
            sumView.setText(getActionSummary(actionId));
            // Each id from 0 to 9 has a fixed title and icon; ids outside that range get no title
            // or icon set here.
            switch (actionId) {
                case 0:
                    titleView.setText(R.string.mn_gesture_pinch_in);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_pinch);
                    break;
                case 1:
                    titleView.setText(R.string.mn_gesture_pinch_out);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_pinch_out);
                    break;
                case 2:
                    titleView.setText(R.string.mn_gesture_swipe_up_two);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_two_up);
                    break;
                case 3:
                    titleView.setText(R.string.mn_gesture_swipe_down_two);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_two_down);
                    break;
                case 4:
                    titleView.setText(R.string.mn_gesture_swipe_left_two);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_two_left);
                    break;
                case 5:
                    titleView.setText(R.string.mn_gesture_swipe_right_two);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_two_right);
                    break;
                case 6:
                    titleView.setText(R.string.mn_gesture_swipe_down);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_swipe_down);
                    break;
                case 7:
                    titleView.setText(R.string.mn_gesture_swipe_up);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_swipe_up);
                    break;
                case 8:
                    titleView.setText(R.string.mn_gesture_double_tap);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_double_tap);
                    break;
                case 9:
                    titleView.setText(R.string.mn_gesture_long_press);
                    iconView.setImageResource(R.drawable.ic_pref_gesture_long_press);
                    break;
            }
        }
    }

    /**
     * Reads the action with the pro flag on only when isPro is set and isReset is not, which
     * matches the mode the list was built in.
     */
    private String getActionSummary(int actionId) {
        return GestureDatabaseHelper.getAction(this, actionId, isReset ? false : isPro).name;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays -1 when no data came back, and -1 matches none of the branches below.
        int action_type = -1;
        if (data != null) {
            action_type = data.getIntExtra("action_type", -1);
        }
        // Results other than RESULT_OK save nothing and leave the list as it is.
        if (resultCode == RESULT_OK) {
            ProRatingWizardManager.getInstance().recordUserAction();
            // An application was chosen
            if (action_type == 2000
                    || action_type == 2002) {
                // data is non-null here, because action_type can only be 2000 or 2002 when it was
                // read from data. Clearing the action before toUri keeps it out of the stored URI
                // string, which is saved under the gesture id passed back as requestCode.
                data.setAction(null);
                String value = data.toUri(0);
                GestureDatabaseHelper.saveAction(this, requestCode, data.getStringExtra("action_name"), value);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_gesture_cmlchoose",
                        "value",
                        String.valueOf(0));
            } else if (action_type == 2001
                    || action_type == 2003) { // A launcher action was chosen
                String title = data.getStringExtra("action_name");
                int action = data.getIntExtra("action", -1);
                GestureDatabaseHelper.saveAction(this, requestCode, title,
                        "cmcm://" + data.getIntExtra("action", -1));
                if (action == 112) {
                    CommonPrefs.getInstance().recordSpecialActionChosen();
                }
                int userAction = data.getIntExtra("action", -1);
                // Actions numbered 100 and up are reported as action minus 99, so 100 gives 1 and
                // 105 gives 6; lower numbers are not reported.
                if (userAction >= 100) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_gesture_cmlchoose",
                            "value",
                            String.valueOf(userAction - 100 + 1));
                }
            }
            // Rebinds every row so the new summary appears.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the window lay out under the system bars and, on KitKat and later, makes the status bar
     * translucent; a failure to add that flag is ignored.
     */
    private void setupWindowFlags() {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows a pro launcher dialog that can only be left by its positive button, the cancel button
     * in its header view, or back, since touches outside do not cancel it. The positive button
     * runs dismissListener and, only when that listener is non-null, opens the download and sends
     * a class 1 report. One positive tap therefore yields both a class 2 and a class 1 report.
     * Cancel dismisses the dialog and then runs the listener; back runs the listener.
     */
    public void showSpreadDialog(final Context context, final DialogInterface.OnDismissListener dismissListener, final int actionId) {
        View headerView = LayoutInflater.from(context).inflate(R.layout.gesture_setting_spread_dialog, null);
        String title = context.getResources().getString(R.string.guide_download_pro_launcher_dialog);

        // The negative button is given no text and no listener.
        final CustomAlertDialog dialog = new CustomAlertDialog.Builder(context).setMessage(title).setNegativeButton(null, null)
        		.setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                    
                    String isFrom = "";
                	if(source == 0) {
                		isFrom = "_gestureset";
                	} else if(source == 1) {
                		isFrom = "_favtools";
                	}
                    ActionLauncher.openDownload(context, AdSettings.PRO_LAUNCHER, isFrom);
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_gesture_setup_click",
                            "value", String.valueOf(actionId),
                            "class",
                            String.valueOf(1));
                }
            } }).setHeaderView(headerView).create();
        dialog.wizardMode = true;
        dialog.setCanceledOnTouchOutside(false);

        View btnCancel = headerView.findViewById(R.id.btn_cancel);
        btnCancel.setAlpha(0.6f);
        btnCancel.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		dialog.dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            } });


        dialog.setBackListener(new CustomAlertDialog.BackListener() {
        	@Override
            public void onBackPressed2() {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }

        });

        Drawable img = context.getResources().getDrawable(R.drawable.gesture_dialog);
        ViewUtils.setBackground(headerView.findViewById(R.id.dialog_bg), img);
        dialog.showDialog(true);
    }
}
