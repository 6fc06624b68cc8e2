/*
 * Data for one withdrawal, with helpers that turn its fields into display text and color.
 * createTime is read as seconds since the epoch, and status 1, 2 or 3 picks the label, description
 * and color.
 */
package panda.keyboard.emoji.commercial.earncoin.server;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import panda.keybaord.emoji.commercial.R;

public class WithdrawRecord {
    public int itemId;
    public float amount;
    public String remark;
    public int createTime;
    // 1: submitted, 2: failed, 3: succeeded
    public int status;

    public float rate;
    public String currency;

    public String getRemark() {
        // A null remark is shown as an empty string.
        return remark == null ? "" : remark;
    }

    public String getCreateTimeText() {
        // Multiplying by 1000L in long keeps the millisecond value exact; int arithmetic would
        // overflow for any createTime above 2,147,483. Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(createTime * 1000L));
    }

    /**
     * For example, amount 5.0 with currency "inr" and rate 82.5 gives "US $ 5.0(INR 82.5)", and
     * with no currency "US $ 5.0".
     */
    public String getAmountText() {
        StringBuilder sb = new StringBuilder();
        if (currency == null) {
            sb.append("US $ ").append(amount);
        } else {
            sb.append("US $ ").append(amount).append("(").append(currency.toUpperCase()).append(" ").append(rate).append(")");
        }
        return sb.toString();
    }

    /**
     * Returns ARGB colors: status 1 and 3 have their own colors, while 2 and any unknown status
     * fall back to the last one.
     */
    public int getStatusColor() {
        switch (status) {
            case 1:
                return 0xFF32E68C;
            case 3:
                return 0xFF54FFFC;
        }
        return 0xFFFF6465;
    }

    /**
     * Any status other than 1, 2 or 3 gives an empty string, here and in getStatusDescription.
     */
    public String getStatusText(Context context) {
        String statusText = "";
        switch (status) {
            case 1:
                statusText = context.getString(R.string.withdraw_submitted);
                break;
            case 2:
                statusText = context.getString(R.string.withdraw_failed);
                break;
            case 3:
                statusText = context.getString(R.string.withdraw_success);
                break;
        }
        return statusText;
    }

    public String getStatusDescription(Context context) {
        String describe = "";
        switch (status) {
            case 1:
                describe = context.getString(R.string.withdraw_submitted_describe);
                break;
            case 2:
                describe = context.getString(R.string.withdraw_failed_describe);
                break;
            case 3:
                describe = context.getString(R.string.withdraw_success_describe);
                break;
        }
        return describe;
    }
}
