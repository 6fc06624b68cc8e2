/*
 * Turns a list of ladder steps into rows showing the target count, the coin amount and a state
 * cell. A step that can be claimed gets a pill-shaped claim button that reports the step to the
 * OnRewardClickListener. A step already received shows a completed icon. Any other step shows
 * "current / target" progress. updateData swaps in a new list and count and redraws all rows,
 * while markLadderClaimed in the activity edits steps in place and only notifies.
 */
package panda.keyboard.emoji.commercial.earncoin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.model.RewardModel;
import panda.keyboard.emoji.commercial.utils.AmountFormatter;
import panda.keyboard.emoji.commercial.utils.ViewStyleUtils;

public class RewardListAdapter extends BaseAdapter {

    /**
     * Implemented by the activity; called with the tapped step's own object, so the receiver can
     * later change that step's flags in place.
     */
    interface OnRewardClickListener {
        void onRewardClick(RewardModel.DataModel.LaddersInfoModel mLadderInfo);
    }

    List<RewardModel.DataModel.LaddersInfoModel> ladders;

    OnRewardClickListener clickListener;

    /**
     * A single progress count shared by every unclaimed row, not tracked per step.
     */
    int currentCount;

    public RewardListAdapter(List<RewardModel.DataModel.LaddersInfoModel> mLadders, OnRewardClickListener mClickListener, int mCurrentCount) {

        ladders = mLadders;

        clickListener = mClickListener;

        currentCount = mCurrentCount;
    }

    /**
     * Both list and count are replaced only when data is present; a model without data leaves the
     * old rows as they are.
     */
    public void updateData(RewardModel model) {

        if (model.data != null) {
            currentCount = model.data.currentCount;
            ladders = model.data.laddersInfo;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null or empty list gives no rows, so getView is never asked for an item.
        return ladders != null && ladders.size() != 0 ? ladders.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an index at or past the end instead of throwing.
        return ladders != null && ladders.size() != 0 && ladders.size() > i ? ladders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Returns a 1-based position found with indexOf, so the third step gives 3. A step not in the
     * list gives 0, and a null list gives -1.
     */
    public int getLadderPosition(RewardModel.DataModel.LaddersInfoModel ladder) {
        return ladders != null ? ladders.indexOf(ladder) + 1 : -1;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        Context context = parent.getContext();

        ViewHolder holder;

        // Rows are recycled through a ViewHolder stored as the view's tag, so every branch below
        // must reset the state cell's text, background, icon and enabled flag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_news_read_reward_item, parent, false);

            holder = new ViewHolder();

            holder.totalTimesText = (TextView) convertView.findViewById(R.id.news_reward_total_times);
            holder.coinsCountText = (TextView) convertView.findViewById(R.id.news_reward_coins_count);
            holder.coinsInfoText = (TextView) convertView.findViewById(R.id.news_reward_coins_info);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final RewardModel.DataModel.LaddersInfoModel ladder = ladders.get(i);

        String times = String.valueOf(ladder.targetTimes);

        String totalTimesText = String.format(context.getString(R.string.news_reward_bonus_time_get), times);

        ViewStyleUtils.setHighlightText(holder.totalTimesText, totalTimesText, times, Color.parseColor("#54FFFC"));

        if (ladder.receivable) {
            holder.coinsInfoText.setEnabled(true);

            ViewStyleUtils.setLeftDrawable(holder.coinsInfoText, null, 0);

            holder.coinsInfoText.setText(R.string.bonus_get_newer);

            holder.coinsInfoText.setTextColor(Color.BLACK);

            CommercialManager.getInstance().setBackground(holder.coinsInfoText, null);

            // The pill is 80 x 30 dp, or 40 x 20 dp when the screen is 640 pixels wide or less.
            // Its radius is h / 2 dp (15 or 10), which rounds the ends fully.
            int w = 80;
            int h = 30;

            if (CommercialManager.getInstance().getScreenWidth() <= 640) {
                w = 40;
                h = 20;
            }

            GradientDrawable drawable = ViewStyleUtils.createRoundRectDrawable(Color.parseColor("#54FFFC"), 0, 0, CommercialManager.getInstance().dpToPx(h / 2));

            drawable.setSize(CommercialManager.getInstance().dpToPx(w), CommercialManager.getInstance().dpToPx(h));

            CommercialManager.getInstance().setBackground(holder.coinsInfoText, drawable);

            // A new listener is bound on each pass, capturing this row's step so a recycled view
            // reports the right ladder.
            holder.coinsInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onRewardClick(ladder);
                    }
                }
            });
        } else if (ladder.received) {

            holder.coinsInfoText.setText(null);

            CommercialManager.getInstance().setBackground(holder.coinsInfoText, null);

            // Disabling the cell stops a recycled row's earlier claim listener from firing. The
            // two spaces leave room beside the completed icon.
            holder.coinsInfoText.setEnabled(false);

            holder.coinsInfoText.setText("  ");

            ViewStyleUtils.setLeftDrawable(holder.coinsInfoText, ContextCompat.getDrawable(context, R.drawable.icon_news_reward_completed), CommercialManager.getInstance().dpToPx(2.0F));
        } else {
            holder.coinsInfoText.setEnabled(false);

            ViewStyleUtils.setLeftDrawable(holder.coinsInfoText, null, 0);

            CommercialManager.getInstance().setBackground(holder.coinsInfoText, null);

            // Example: currentCount 3 and targetTimes 10 give "3 / 10" with the "3" highlighted.
            String progress = String.valueOf(currentCount);

            String ladderText = progress + " / " + String.valueOf(ladder.targetTimes);

            ViewStyleUtils.setHighlightText(holder.coinsInfoText, ladderText, progress, Color.parseColor("#54FFFC"));
        }

        holder.coinsCountText.setText("+" + AmountFormatter.format(ladder.coins));

        return convertView;
    }

    static class ViewHolder {

        TextView totalTimesText;

        TextView coinsCountText;

        TextView coinsInfoText;
    }
}
