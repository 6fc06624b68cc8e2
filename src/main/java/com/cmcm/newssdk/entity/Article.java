/*
 * Holds one news article as plain fields that mostly mirror the news_article_a columns, plus three
 * enum-typed display settings that have no column in that table. As a Parcelable, the whole object
 * can be passed between components or processes. writeToParcel and the Parcel constructor must
 * stay in lockstep: they write and read the same fields in the same order, encoding each enum as
 * its ordinal and null as -1. ArticleCreator, exposed as CREATOR, calls that constructor. Apart
 * from getTitle, which unescapes a few entities, the accessors only store and return values.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.newssdk.entity.enums.ItemCornerIconType;
import com.cmcm.newssdk.entity.enums.ItemShowType;
import com.cmcm.newssdk.entity.enums.NewsBrowseMode;

import java.util.List;

public class Article implements Parcelable {
  /**
   * Parcelable requires this public static field; Android looks it up by name when rebuilding
   * Article instances.
   */
  public static final Creator<Article> CREATOR = new ArticleCreator();
  private String aid;
  /**
   * Set through setArticleId and carried first in the parcel.
   */
  private long articleId;
  private long behotTime;
  /**
   * Like cornerIconType and itemShowType, this has no column in the news_article_a schema; a null
   * value is parceled as -1.
   */
  private NewsBrowseMode browseMode;
  private long commentTotal;
  private ItemCornerIconType cornerIconType;
  private int cid;
  private String cname;
  /**
   * When the row is inserted without it, the table default fills it with the current Unix time in
   * seconds multiplied by 1000, i.e. milliseconds.
   */
  private long createTime;
  private int columnTypeId;
  private int columnId;
  private int displayType;
  private long expireTime;
  private int flagId;
  private int fromStream;
  private int hasImage;
  private int hasVideo;
  private List<String> imageList;
  private ItemShowType itemShowType;
  private int juType;
  private int offlineReadStatus;
  private String packet;
  private int page;
  private long praiseSum;
  private long reads;
  private int readStatus;
  private int saveStatus;
  private long shareSum;
  private int showType;
  private String source;
  private String sourceUrl;
  private String title;
  private String sDesc;
  private long treadSum;
  private String newsPacket;

  /**
   * Leaves every field at its Java default (0, false or null) for callers that fill it through
   * setters.
   */
  public Article() {

  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, e.g. a long for articleId and
   * then an int for columnTypeId. Reading an int where a long was written, or skipping a field,
   * shifts every later value. A new field must go in at the same position in both methods.
   */
  public Article(Parcel parcel) {
    this.articleId = parcel.readLong();
    this.columnTypeId = parcel.readInt();
    this.columnId = parcel.readInt();
    this.fromStream = parcel.readInt();
    this.createTime = parcel.readLong();
    this.readStatus = parcel.readInt();
    this.offlineReadStatus = parcel.readInt();
    this.saveStatus = parcel.readInt();
    this.aid = parcel.readString();
    this.title = parcel.readString();
    this.sDesc = parcel.readString();
    this.behotTime = parcel.readLong();
    this.hasImage = parcel.readInt();
    this.displayType = parcel.readInt();
    // createStringArrayList returns null when a null list was written, so imageList round-trips
    // null as well as empty.
    this.imageList = parcel.createStringArrayList();
    this.showType = parcel.readInt();
    this.source = parcel.readString();
    this.sourceUrl = parcel.readString();
    this.cid = parcel.readInt();
    this.cname = parcel.readString();
    this.hasVideo = parcel.readInt();
    this.flagId = parcel.readInt();
    this.juType = parcel.readInt();
    this.reads = parcel.readLong();
    this.praiseSum = parcel.readLong();
    this.treadSum = parcel.readLong();
    this.shareSum = parcel.readLong();
    this.commentTotal = parcel.readLong();
    this.page = parcel.readInt();
    this.packet = parcel.readString();
    this.newsPacket = parcel.readString();
    this.expireTime = parcel.readLong();
    // -1 restores null; any other value indexes values(). Reordering the NewsBrowseMode constants
    // therefore changes what a parceled ordinal means, and an ordinal past the end throws
    // ArrayIndexOutOfBoundsException.
    int tempBrowseMode = parcel.readInt();
    this.browseMode =
        tempBrowseMode == -1 ? null : NewsBrowseMode.values()[tempBrowseMode];
    // Same ordinal-or-minus-one scheme as browseMode, applied to ItemCornerIconType.
    int tempCornerIconType = parcel.readInt();
    this.cornerIconType =
        tempCornerIconType == -1
            ? null
            : ItemCornerIconType.values()[tempCornerIconType];
    int tempItemShowType = parcel.readInt();
    this.itemShowType =
        tempItemShowType == -1 ? null : ItemShowType.values()[tempItemShowType];
  }

  public long getCommentTotal() {
    return this.commentTotal;
  }

  public String getPacket() {
    return this.packet;
  }

  public String getNewsPacket() {
    return this.newsPacket;
  }

  public long getExpireTime() {
    return this.expireTime;
  }

  public int getColumnTypeId() {
    return columnTypeId;
  }

  public void setColumnTypeId(int columnTypeId) {
    this.columnTypeId = columnTypeId;
  }

  public void setArticleId(long articleId) {
    this.articleId = articleId;
  }

  public void setCornerIconType(ItemCornerIconType cornerIconType) {
    this.cornerIconType = cornerIconType;
  }

  public void setItemShowType(ItemShowType itemShowType) {
    this.itemShowType = itemShowType;
  }

  public void setBrowseMode(NewsBrowseMode browseMode) {
    this.browseMode = browseMode;
  }

  public void setAid(String aid) {
    this.aid = aid;
  }

  public void setImageList(List<String> imageList) {
    this.imageList = imageList;
  }

  public int getColumnId() {
    return columnId;
  }

  /**
   * Despite the parameter name, this writes columnId, not the cid field.
   */
  public void setColumnId(int cid) {
    columnId = cid;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setCreateTime(long time) {
    this.createTime = time;
  }

  public long getCreateTime() {
    return this.createTime;
  }

  public void setSDesc(String sDesc) {
    this.sDesc = sDesc;
  }

  public void setFromStream(int fromStream) {
    this.fromStream = fromStream;
  }

  public void setBehotTime(long behotTime) {
    this.behotTime = behotTime;
  }

  public int getFromStream() {
    return this.fromStream;
  }

  public void setReadStatus(int read) {
    this.readStatus = read;
  }

  public void setReads(long reads) {
    this.reads = reads;
  }

  public void setSource(String source) {
    this.source = source;
  }

  /**
   * 0 declares that the parcel carries no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public int getReadStatus() {
    return this.readStatus;
  }

  public void setOfflineReadStatus(int read) {
    this.offlineReadStatus = read;
  }

  public void setPraiseSum(long praiseSum) {
    this.praiseSum = praiseSum;
  }

  public void setSourceUrl(String sourceUrl) {
    this.sourceUrl = sourceUrl;
  }

  public int getOfflineReadStatus() {
    return this.offlineReadStatus;
  }

  public void setSaveStatus(int save) {
    this.saveStatus = save;
  }

  public void setTreadSum(long treadSum) {
    this.treadSum = treadSum;
  }

  public void setCname(String cname) {
    this.cname = cname;
  }

  public int getSaveStatus() {
    return this.saveStatus;
  }

  public void setHasImage(int hasImage) {
    this.hasImage = hasImage;
  }

  public void setShareSum(long shareSum) {
    this.shareSum = shareSum;
  }

  public void setPacket(String packet) {
    this.packet = packet;
  }

  public String getAid() {
    return this.aid;
  }

  public void setDisplayType(int displayType) {
    this.displayType = displayType;
  }

  public void setCommentTotal(long commentTotal) {
    this.commentTotal = commentTotal;
  }

  public void setNewsPacket(String newsPacket) {
    this.newsPacket = newsPacket;
  }

  /**
   * A null or empty title comes back as "". Otherwise "&quot;" is replaced before the bare
   * "&quot", so its semicolon is consumed: "&quot;Hi&quot;" becomes "\"Hi\"", while the reverse
   * order would give "\";Hi\";". "setimageswwg" becomes a single quote, and a doubled "&hellip;"
   * becomes "……". Only the returned copy changes; the stored title is untouched.
   */
  public String getTitle() {
    if (!TextUtils.isEmpty(this.title)) {
      return this
          .title
          .replace("&quot;", "\"")
          .replace("&quot", "\"")
          .replace("setimageswwg", "'")
          .replace("setimageswwg", "'")
          .replace("&hellip;&hellip;", "……");
    }
    return "";
  }

  public void setShowType(int showType) {
    this.showType = showType;
  }

  public void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }

  public String getSDesc() {
    return this.sDesc;
  }

  public void setCid(int cid) {
    this.cid = cid;
  }

  public long getBehotTime() {
    return this.behotTime;
  }

  public void setHasVideo(int hasVideo) {
    this.hasVideo = hasVideo;
  }

  public int getHasImage() {
    return this.hasImage;
  }

  public void setFlagId(int flagId) {
    this.flagId = flagId;
  }

  public int getDisplayType() {
    return this.displayType;
  }

  public void setJuType(int juType) {
    this.juType = juType;
  }

  public List<String> getImageList() {
    return this.imageList;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getShowType() {
    return this.showType;
  }

  public String getSource() {
    return this.source;
  }

  public String getSourceUrl() {
    return this.sourceUrl;
  }

  public int getCid() {
    return this.cid;
  }

  public String getCname() {
    return this.cname;
  }

  public int getHasVideo() {
    return this.hasVideo;
  }

  public int getFlagId() {
    return this.flagId;
  }

  public int getJuType() {
    return this.juType;
  }

  public long getReads() {
    return this.reads;
  }

  /**
   * The field order here is the layout the Parcel constructor reads back; the flags argument is
   * not used.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeLong(this.articleId);
    parcel.writeInt(this.columnTypeId);
    parcel.writeInt(this.columnId);
    parcel.writeInt(this.fromStream);
    parcel.writeLong(this.createTime);
    parcel.writeInt(this.readStatus);
    parcel.writeInt(this.offlineReadStatus);
    parcel.writeInt(this.saveStatus);
    parcel.writeString(this.aid);
    parcel.writeString(this.title);
    parcel.writeString(this.sDesc);
    parcel.writeLong(this.behotTime);
    parcel.writeInt(this.hasImage);
    parcel.writeInt(this.displayType);
    // writeStringList accepts null, and the reader turns it back into null.
    parcel.writeStringList(this.imageList);
    parcel.writeInt(this.showType);
    parcel.writeString(this.source);
    parcel.writeString(this.sourceUrl);
    parcel.writeInt(this.cid);
    parcel.writeString(this.cname);
    parcel.writeInt(this.hasVideo);
    parcel.writeInt(this.flagId);
    parcel.writeInt(this.juType);
    parcel.writeLong(this.reads);
    parcel.writeLong(this.praiseSum);
    parcel.writeLong(this.treadSum);
    parcel.writeLong(this.shareSum);
    parcel.writeLong(this.commentTotal);
    parcel.writeInt(this.page);
    parcel.writeString(this.packet);
    parcel.writeString(this.newsPacket);
    parcel.writeLong(this.expireTime);
    // Each enum goes out as its ordinal, or -1 for null, matching the decoding in the constructor.
    parcel.writeInt(this.browseMode == null ? -1 : this.browseMode.ordinal());
    parcel.writeInt(
        this.cornerIconType == null ? -1 : this.cornerIconType.ordinal());
    parcel.writeInt(this.itemShowType == null ? -1 : this.itemShowType.ordinal());
  }

  public long getPraiseSum() {
    return this.praiseSum;
  }

  public long getTreadSum() {
    return this.treadSum;
  }

  public long getShareSum() {
    return this.shareSum;
  }

}
