/*
 * Loads the user's withdraw history once, when the page is created, through EarnApiClient and
 * lists one row per record. If the load fails, the empty text shows a network error instead.
 */
package panda.keyboard.emoji.commercial.earncoin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.earncoin.server.ApiCallback;
import panda.keyboard.emoji.commercial.earncoin.server.EarnApiClient;
import panda.keyboard.emoji.commercial.earncoin.server.WithdrawRecord;

/**
 * The user's withdraws as the server lists them: amount, time, status and what it means.
 */
public class WithDrawRecordActivity extends AppCompatActivity {

    private LinearLayout list;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        list = (LinearLayout) findViewById(R.id.withdraw_record_list);
        empty = (TextView) findViewById(R.id.withdraw_record_empty);
        findViewById(R.id.withdraw_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EarnApiClient.getInstance().getWithdrawList(getApplicationContext(), new ApiCallback<List<WithdrawRecord>>() {
            @Override
            public void onSuccess(List<WithdrawRecord> records) {
                showRecords(records);
            }

            @Override
            public void onError(int error) {
                // The error code is not used. The empty text keeps its layout visibility and shows
                // the network error message.
                empty.setText(R.string.network_error_wait_retry);
            }
        });
    }

    private void showRecords(List<WithdrawRecord> records) {
        // The empty text shows only for an empty list. Its message is reset because onError writes
        // a different message into the same view.
        empty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        empty.setText(R.string.withdraw_record_empty);
        // Clears old rows so that a repeated call does not add duplicates.
        list.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (WithdrawRecord record : records) {
            // Rows are inflated with the list as parent but not attached, so the layout's own
            // params apply and addView attaches each row once.
            View row = inflater.inflate(R.layout.item_withdraw_record, list, false);
            ((TextView) row.findViewById(R.id.withdraw_record_amount)).setText(record.getAmountText());
            ((TextView) row.findViewById(R.id.withdraw_record_time)).setText(record.getCreateTimeText());
            TextView status = (TextView) row.findViewById(R.id.withdraw_record_status);
            status.setText(record.getStatusText(this));
            // Each record supplies both the status text and its colour, so the row's look follows
            // the record's status.
            status.setTextColor(record.getStatusColor());
            ((TextView) row.findViewById(R.id.withdraw_record_describe)).setText(record.getStatusDescription(this));
            list.addView(row);
        }
    }
}
