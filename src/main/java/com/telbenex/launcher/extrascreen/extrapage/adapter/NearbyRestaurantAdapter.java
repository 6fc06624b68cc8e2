/*
 * Ranks restaurants by distance from a reference point and shows up to five as RecyclerView cards
 * with a picture, name, distance and star rating. updateRestaurants pairs each item with its
 * distance from calculateDistance, sorts the pairs, drops everything past the fifth and refreshes
 * the view. bindHolder reads the pair at a position and formats the distance in kilometres. It
 * caps the rating at 10 and renders it as a score out of 5 with stars, through bindRating,
 * bindStars and fillFullStars. A tap starts a Cortana query on the restaurant's URL, reports a
 * click and notifies the registered host if one exists.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.extra.VolleyImageView;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NearbyRestaurantAdapter extends RecyclerView.Adapter {
    /**
     * The maximum number of cards kept after sorting; the farthest entries and those with unknown
     * distance are cut first.
     */
    private static final int DEFAULT_DATA_COUNT = 5;
    private Context context;

    /**
     * Rebuilt on every updateRestaurants call, and holds the distance and restaurant pairs in
     * display order.
     */
    private ArrayList<RestaurantDistanceItem> restaurants = new ArrayList<>();

    public NearbyRestaurantAdapter(Context context) {
        this.context = context;
    }

    public void updateRestaurants(List<CortanaRestaurantItem> restaurants, float refLatitude, float refLongitude) {
        this.restaurants.clear();
        // -1 marks an unknown distance, the same value calculateDistance returns for unusable
        // coordinates.
        int distance = -1;

        for (CortanaRestaurantItem item : restaurants) {
            // The loop stops at the first null item, so no entries after it are added, even
            // non-null ones.
            if (null == item) {
                break;
            }
            // The float result in metres is truncated to an int: 1234.9 m becomes 1234.
            distance = (int) calculateDistance(refLatitude, refLongitude, item.getLatitude(), item.getLongitude());

            this.restaurants.add(new RestaurantDistanceItem(distance, item));
        }
        // Ascending by distance, with -1 (unknown) entries placed after every measured one.
        Collections.sort(this.restaurants);

        int dataCount = this.restaurants.size();
        // For example, with 8 sorted entries, subList(5, 8).clear() removes the last three from
        // the backing list, leaving indices 0 to 4.
        if (dataCount > DEFAULT_DATA_COUNT) {
            this.restaurants.subList(DEFAULT_DATA_COUNT, dataCount).clear();
        }

        notifyDataSetChanged();
    }

    /**
     * 计算两个经纬度坐标之间的距离（单位为M）
     *
     * @param lat1 第一个点的纬度
     * @param lng1 第一个点的经度
     * @param lat2 第二个点的纬度
     * @param lng2 第二个点的经度
     * @return 距离，坐标无效时返回-1
     */
    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        // A target latitude or longitude of exactly 0 is treated as missing and gives -1. A
        // reference coordinate equal to Double.MIN_VALUE does the same.
        if (lat2 == 0 || lng2 == 0) {
            return -1f;
        }

        if (lat1 == Double.MIN_VALUE || lng1 == Double.MIN_VALUE) {
            return -1f;
        }

        // Location.distanceBetween writes the distance in metres into index 0. A one-element array
        // asks for nothing more.
        float[] dist = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, dist);
        return dist[0];
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NearbyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NearbyViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_nearby_card_item_layout, parent, false);
        return new NearbyViewHolder(rootView);
    }

    public void bindHolder(NearbyViewHolder holder, final int position) {
        final CortanaRestaurantItem restaurant = restaurants.get(position).getRestaurant();
        int distance = restaurants.get(position).getDistance();
        holder.backgroundView.setImageUrl(restaurant.getThumbnailUrl());
        holder.nameView.setText(restaurant.getTitle());

        // Metres become kilometres with one decimal: 1234 gives 1.234, which is shown as "1.2".
        // That text is put into the localized format string. String.format uses the default
        // locale, so the decimal separator can differ between locales.
        if (distance != -1) {
            String dis = String.format("%.1f", (distance / 1000f));
            holder.distanceView.setText(String.format(context.getString(R.string.cortana_nearby_distance_format), dis));
            holder.distanceView.setVisibility(View.VISIBLE);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null context nothing happens on a tap, not even the report. The card
                // value is built by int addition from left to right before it becomes text: 1 + 0
                // + 11 gives "12" for the first card, and the fifth card gives "16".
                if (null != context) {
                    CortanaHelper.startCortanaQuery(context, restaurant.getUrl(), true);
                    // 单击周边商家卡片上报数据
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_corana_negative_page_card_click", "card", 1 + position + 11 + "");

                    CortanaHost host = HostRegistry.getHost();
                    if (host != null) {
                        host.notifyEvent(true, "launcher_cortana_active_status", "status", "1", "source", "6");
                    }
                }
            }
        });

        // 评分最高为10（即5星）
        int rating = (int) (restaurant.getRating());

        // The rating is truncated before the cap, so 7.8 becomes 7, and anything above 10 becomes
        // 10.
        if (rating > 10) {
            rating = 10;
        }
        // The int rating widens to float here. The later checks compare against whole numbers
        // only.
        bindRating(holder, rating);
    }

    private void bindRating(NearbyViewHolder holder, float rating) {
        // A rating of -1 hides the whole rating row. Any other value shows half of it as text, for
        // example 7 gives "3.5" and 10 gives "5.0".
        if (rating != -1) {
            holder.ratingView.setText(rating / 2 + "");
            bindStars(holder, rating);
            holder.ratingContainer.setVisibility(View.VISIBLE);
        } else {
            holder.ratingContainer.setVisibility(View.GONE);
        }
    }

    private void bindStars(NearbyViewHolder holder, float rating) {
        // A recycled card still shows the stars of its last restaurant: all five start empty.
        for (ImageView star : new ImageView[] {holder.star1, holder.star2, holder.star3, holder.star4, holder.star5}) {
            star.setImageDrawable(null);
        }
        // Full stars are drawn first, and an odd rating then adds one half star after them. For
        // example, 7 fills stars 1 to 3 and puts a half star in star4, giving 3.5 stars. A rating
        // of 4 fills stars 1 and 2 and adds no half star.
        fillFullStars(holder, rating);
        int intRate = (int) rating;
        switch (intRate) {
            case 1:
                holder.star1.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            case 3:
                holder.star2.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            case 5:
                holder.star3.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            case 7:
                holder.star4.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            case 9:
                holder.star5.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            default:
                break;
        }
    }

    private void fillFullStars(NearbyViewHolder holder, float rating) {
        // Each step of 2 fills one more star, and the method returns at the first threshold not
        // met. A rating of 0 or 1 fills none, and 10 fills all five.
        if (rating < 2) {
            return;
        }
        holder.star1.setImageResource(R.drawable.cortana_restaurants_ic_star_full);

        if (rating < 4) {
            return;
        }
        holder.star2.setImageResource(R.drawable.cortana_restaurants_ic_star_full);

        if (rating < 6) {
            return;
        }
        holder.star3.setImageResource(R.drawable.cortana_restaurants_ic_star_full);

        if (rating < 8) {
            return;
        }
        holder.star4.setImageResource(R.drawable.cortana_restaurants_ic_star_full);

        if (rating < 10) {
            return;
        }
        holder.star5.setImageResource(R.drawable.cortana_restaurants_ic_star_full);
    }

    @Override
    public int getItemCount() {
        return restaurants.size();
    }

    class NearbyViewHolder extends RecyclerView.ViewHolder {
        ViewGroup rootView;
        VolleyImageView backgroundView;
        ViewGroup ratingContainer;
        TextView ratingView;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

        TextView distanceView;
        TextView nameView;

        public NearbyViewHolder(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView.findViewById(R.id.restaurants_root);
            backgroundView = (VolleyImageView) itemView.findViewById(R.id.restaurants_bg);
            ratingContainer = (ViewGroup) itemView.findViewById(R.id.rate_container);
            ratingView = (TextView) itemView.findViewById(R.id.restaurants_rate);
            star1 = (ImageView) itemView.findViewById(R.id.start1);
            star2 = (ImageView) itemView.findViewById(R.id.start2);
            star3 = (ImageView) itemView.findViewById(R.id.start3);
            star4 = (ImageView) itemView.findViewById(R.id.start4);
            star5 = (ImageView) itemView.findViewById(R.id.start5);

            distanceView = (TextView) itemView.findViewById(R.id.restaurants_distance);
            nameView = (TextView) itemView.findViewById(R.id.restaurants_name);
        }
    }

    /**
     * Pairs a restaurant with its computed distance, so sorting orders by distance while binding
     * still reaches the restaurant.
     */
    class RestaurantDistanceItem implements Comparable {
        private int distance = -1;
        private CortanaRestaurantItem restaurant;


        public RestaurantDistanceItem(int distance, CortanaRestaurantItem restaurant) {
            this.distance = distance;
            this.restaurant = restaurant;
        }

        public Integer getDistance() {
            return distance;
        }

        public CortanaRestaurantItem getRestaurant() {
            return restaurant;
        }

        @Override
        public int compareTo(@NonNull Object another) {
            return compareDistance((RestaurantDistanceItem) another);
        }

        /**
         * When either side is -1, the result is 1 if only this item is unknown, -1 if only the
         * other is, and 0 if both are. Otherwise the two Integer distances are compared
         * numerically.
         */
        public int compareDistance(@NonNull RestaurantDistanceItem another) {
            if (getDistance() == -1 || another.getDistance() == -1) {
                return (getDistance() == -1 ? 1 : 0) - (another.getDistance() == -1 ? 1 : 0);
            }
            return getDistance().compareTo(another.getDistance());
        }
    }
}
