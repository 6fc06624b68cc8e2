/*
 * Shows a card whose pager holds one page per string of the topics array. Tapping a page sends
 * that topic as a Cortana query, and tapping the card title opens CortanaNewsActivity. The holder
 * loads the topics once in its constructor, and its inner adapter reads that same array for both
 * the page count and the page texts, so the card's item count and the pager's page count always
 * agree. Both taps set ExtraPageView.outUse to the same value before leaving the card.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.news.CortanaNewsActivity;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.adapter.ReusePagerAdapter;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

/**
 * The top-news card: pages of news topics; a tap asks Cortana for that topic's headlines. The card's
 * title opens the Cortana news list.
 */
public class TopNewsCardHolder extends CardHolder {
    private final ViewPager pager;
    private final String[] topics;

    public TopNewsCardHolder(View itemView) {
        super(itemView);
        // This must come before setAdapter below, because the adapter reads topics for its page
        // count and the field would still be null if the pager asked earlier.
        topics = itemView.getResources().getStringArray(R.array.extra_top_news_topics);
        pager = (ViewPager) itemView.findViewById(R.id.top_news_pager);
        pager.setAdapter(new TopicAdapter());
        itemView.findViewById(R.id.tv_top_news_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtraPageView.outUse = "6";
                v.getContext().startActivity(new Intent(v.getContext(), CortanaNewsActivity.class));
            }
        });
    }

    public int getItemCount() {
        return topics.length;
    }

    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }

    static class TopicHolder extends ReusePagerAdapter.ViewHolder {
        final TextView title;

        TopicHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    class TopicAdapter extends ReusePagerAdapter<TopicHolder> {
        @Override
        public int getPageCount() {
            return topics.length;
        }

        @Override
        public TopicHolder createViewHolder(ViewGroup container, int viewType) {
            return new TopicHolder(LayoutInflater.from(container.getContext())
                    .inflate(R.layout.extra_top_news_page, container, false));
        }

        @Override
        public void bindViewHolder(TopicHolder holder, final int position) {
            holder.title.setText(topics[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraPageView.outUse = "6";
                    CortanaHelper.startCortanaQuery(v.getContext(), topics[position], false);
                }
            });
        }
    }
}
