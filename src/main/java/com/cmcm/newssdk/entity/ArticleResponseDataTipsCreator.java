/*
 * Implements Parcelable.Creator for ArticleResponseDataTips: createFromParcel hands the parcel to
 * a helper that calls that class's Parcel constructor, and newArray hands the size to a helper
 * that allocates a typed array of that length.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ArticleResponseDataTipsCreator
    implements Parcelable.Creator<ArticleResponseDataTips> {
  public ArticleResponseDataTips createArticleResponseDataTips(Parcel parcel) {
    return new ArticleResponseDataTips(parcel);
  }

  public ArticleResponseDataTips[] newArticleResponseDataTipsArray(int size) {
    return new ArticleResponseDataTips[size];
  }

  @Override
  public ArticleResponseDataTips createFromParcel(Parcel source) {
    return createArticleResponseDataTips(source);
  }

  @Override
  public ArticleResponseDataTips[] newArray(int size) {
    return newArticleResponseDataTipsArray(size);
  }
}
