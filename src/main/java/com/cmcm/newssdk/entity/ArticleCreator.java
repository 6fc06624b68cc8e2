/*
 * Serves as Article.CREATOR: createFromParcel forwards to a helper that calls Article's Parcel
 * constructor, and newArray forwards to one that allocates a typed array.
 */
package com.cmcm.newssdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ArticleCreator implements Parcelable.Creator<Article> {
  public Article createArticle(Parcel parcel) {
    return new Article(parcel);
  }

  public Article[] newArticleArray(int i) {
    return new Article[i];
  }

  @Override
  public Article createFromParcel(Parcel parcel) {
    return createArticle(parcel);
  }

  @Override
  public Article[] newArray(int size) {
    return newArticleArray(size);
  }
}
