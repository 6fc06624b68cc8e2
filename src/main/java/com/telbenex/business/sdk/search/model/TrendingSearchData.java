/*
 * Carries one trending or history search entry between the trending feed, the history database and
 * Android components by way of Parcel. It is filled from a JSON response, from the converter or
 * from history rows, and it can be written out as a ContentValues row or turned into a
 * TrendingWordRecord tagged with the current engine type code. Several accessors read fields with
 * other names: getText returns title, getRank returns hotValue, getRank2 returns rank and getTags
 * returns imageUrls, so code using the TrendingItem interface sees those values.
 */
package com.telbenex.business.sdk.search.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.telbenex.business.sdk.TrendingProvider;
import com.telbenex.business.sdk.search.views.SearchEngineManager;
import com.telbenex.business.trendingwords.record.TrendingRecords.TrendingWordRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingSearchData implements Parcelable, TrendingProvider.TrendingItem {

    private String title;
    /**
     * Starts empty rather than null, so a new entry has a non-null subtitle until a setter
     * replaces it.
     */
    private String subtitle = "";
    private int type;
    private int rank;
    private String url;
    private String imageUrl;
    private String source;
    private int hotValue;
    private List<String> imageUrls;
    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel always comes back unselected.
     */
    private boolean selected = false;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    @Override
    public String getText() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRank2() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSource() {
        return source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getRank() {
        return hotValue;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    @Override
    public List<String> getTags() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Parses the data array, in which every element must have a q string; type becomes -1 when hot
     * is missing or null. A JSONException ends parsing and returns the entries read so far. For
     * example, with three elements where the second lacks q, only the first is returned.
     */
    public static List<TrendingSearchData> fromJson(JSONObject json) {
        List<TrendingSearchData> list = new ArrayList<>();
        try {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String title = object.getString("q");
                String url = object.optString("url");
                int type = object.isNull("hot") ? -1 : object.optInt("hot");
                TrendingSearchData data = new TrendingSearchData();
                data.setTitle(title);
                data.setType(type);
                // The element's url is stored in subtitle, not in the url field.
                data.setSubtitle(url);
                list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only the title is written, matching the single title column of the history table; a null
     * title gives null, so no row is inserted.
     */
    public ContentValues toContentValues() {
        if (title == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("title", title);
        return values;
    }

    public static final Creator<TrendingSearchData> CREATOR = new Creator<TrendingSearchData>() {
        @Override
        public TrendingSearchData createFromParcel(Parcel parcel) {
            return new TrendingSearchData(parcel);
        }

        @Override
        public TrendingSearchData[] newArray(int i) {
            return new TrendingSearchData[i];
        }
    };

    private TrendingSearchData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public TrendingSearchData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of fields here must match readFromParcel exactly; a new field has to be added to
     * both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.subtitle);
        dest.writeInt(this.rank);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeString(this.source);
        dest.writeInt(this.hotValue);
        dest.writeStringList(this.imageUrls);
    }

    protected void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.type = in.readInt();
        this.subtitle = in.readString();
        this.rank = in.readInt();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.source = in.readString();
        this.hotValue = in.readInt();
        // Returns null when a null list was written, so getTags can be null after unparceling.
        this.imageUrls = in.createStringArrayList();
    }

    /**
     * Only url, title, image url, source and the engine type code are copied; subtitle, type,
     * rank, hot value and tags are left out.
     */
    public TrendingWordRecord toTrendingWord() {
        TrendingWordRecord record = new TrendingWordRecord();
        record.url = getUrl();
        record.title = getText();
        record.imageUrl = getImageUrl();
        record.source = getSource();
        record.engineTypeCode = SearchEngineManager.getInstance().getEngineTypeCode();
        return record;
    }
}
