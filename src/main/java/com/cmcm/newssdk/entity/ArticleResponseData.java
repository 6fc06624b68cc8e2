/*
 * Carries one page of an article feed response: a result code and message, the Article list, an
 * optional tips object, the current and next paging cursors, a has-more flag, two time values and
 * a request id. The Parcel constructor reads the fields in the order writeToParcel writes them,
 * and each Article is nested through Article.CREATOR.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArticleResponseData implements Parcelable {

  /**
   * Android finds this field by name when unparceling; it delegates to the Parcel constructor.
   */
  public static final Creator<ArticleResponseData> CREATOR =
      new ArticleResponseDataCreator();
  private List<Article> articles;
  private long cacheTime;
  private String cursor;
  private int hasMore;
  private String message;
  private String nextCursor;
  private String requestId;
  private int resultCode;
  private long timestamp;
  private ArticleResponseDataTips tips;

  public ArticleResponseData() {}
  
  /**
   * The order must match writeToParcel. Tips is read with its own class loader so that the class
   * name stored by writeParcelable can be resolved.
   */
  public ArticleResponseData(Parcel parcel) {
    this.resultCode = parcel.readInt();
    this.message = parcel.readString();
    this.timestamp = parcel.readLong();
    this.hasMore = parcel.readInt();
    this.articles = parcel.createTypedArrayList(Article.CREATOR);
    this.tips =
        parcel.readParcelable(ArticleResponseDataTips.class.getClassLoader());
    this.cursor = parcel.readString();
    this.nextCursor = parcel.readString();
    this.cacheTime = parcel.readLong();
    this.requestId = parcel.readString();
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setTips(ArticleResponseDataTips tip) {
    this.tips = tip;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setArticles(List<Article> articles) {
    this.articles = articles;
  }

  public List<Article> getArticles() {
    return this.articles;
  }

  public void setHasMore(int hasMore) {
    this.hasMore = hasMore;
  }

  public void setCacheTime(long cacheTime) {
    this.cacheTime = cacheTime;
  }

  public void setCursor(String cursor) {
    this.cursor = cursor;
  }

  public String getCursor() {
    return this.cursor;
  }

  public void setNextCursor(String nextCursor) {
    this.nextCursor = nextCursor;
  }

  public String getNextCursor() {
    return this.nextCursor;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public long getCacheTime() {
    return this.cacheTime;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(this.resultCode);
    parcel.writeString(this.message);
    parcel.writeLong(this.timestamp);
    parcel.writeInt(this.hasMore);
    // A null list is written as -1 and read back as null; each Article is flattened by its own
    // writeToParcel.
    parcel.writeTypedList(this.articles);
    // Writes the class name first, or a null marker when tips is null, so a missing tips object
    // round-trips as null.
    parcel.writeParcelable(this.tips, i);
    parcel.writeString(this.cursor);
    parcel.writeString(this.nextCursor);
    parcel.writeLong(this.cacheTime);
    parcel.writeString(this.requestId);
  }
}
