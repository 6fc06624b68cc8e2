/*
 * Rebuilds ArticleResponseData for its CREATOR field: createFromParcel forwards to a helper that
 * calls the Parcel constructor, and newArray forwards to one that allocates a typed array of the
 * requested size.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ArticleResponseDataCreator
    implements Parcelable.Creator<ArticleResponseData> {
  public ArticleResponseData createArticleResponseData(Parcel parcel) {
    return new ArticleResponseData(parcel);
  }

  public ArticleResponseData[] newArticleResponseDataArray(int size) {
    return new ArticleResponseData[size];
  }

  @Override
  public ArticleResponseData createFromParcel(Parcel source) {
    return createArticleResponseData(source);
  }

  @Override
  public ArticleResponseData[] newArray(int size) {
    return newArticleResponseDataArray(size);
  }
}
