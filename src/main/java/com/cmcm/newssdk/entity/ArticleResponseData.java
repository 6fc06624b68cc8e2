package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArticleResponseData implements Parcelable {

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

  public void setResultCode(int i) {
    this.resultCode = i;
  }

  public void setTimestamp(long j) {
    this.timestamp = j;
  }

  public void setTips(ArticleResponseDataTips tip) {
    this.tips = tip;
  }

  public void setMessage(String str) {
    this.message = str;
  }

  public void setArticles(List<Article> list) {
    this.articles = list;
  }

  public List<Article> getArticles() {
    return this.articles;
  }

  public void setHasMore(int i) {
    this.hasMore = i;
  }

  public void setCacheTime(long j) {
    this.cacheTime = j;
  }

  public void setCursor(String str) {
    this.cursor = str;
  }

  public String getCursor() {
    return this.cursor;
  }

  public void setNextCursor(String str) {
    this.nextCursor = str;
  }

  public String getNextCursor() {
    return this.nextCursor;
  }

  public void setRequestId(String str) {
    this.requestId = str;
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
    parcel.writeTypedList(this.articles);
    parcel.writeParcelable(this.tips, i);
    parcel.writeString(this.cursor);
    parcel.writeString(this.nextCursor);
    parcel.writeLong(this.cacheTime);
    parcel.writeString(this.requestId);
  }
}
