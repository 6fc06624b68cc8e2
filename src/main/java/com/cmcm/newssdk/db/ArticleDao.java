/*
 * Stores news articles for each column pair (column type id plus column id) through a content
 * provider, and keeps per-column paging, timing and offset values in shared preferences. Inserts
 * give each batch one creation time and first purge rows whose create_time plus expiretime has
 * passed. Reads fetch one page of rows, turn each row into an Article, and then mark every
 * returned aid as shown, so a later call with the same offset yields different rows. Every
 * provider call runs under one per-instance monitor, and failures are printed and swallowed rather
 * than thrown.
 */
package com.cmcm.newssdk.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cmcm.newssdk.config.SdkConfig;
import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.parser.ImageListCodec;
import com.cmcm.newssdk.logic.ItemTypeResolver;
import com.cmcm.newssdk.util.AppInfo2;
import com.cmcm.newssdk.util.DebugLog;
import com.cmcm.newssdk.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class ArticleDao {

    private static final String TAG;
    /**
     * Static, yet assigned in every constructor, so all instances use the URI built by the most
     * recently created one.
     */
    private static Uri contentUri;

    /**
     * Monitor for this instance's provider calls; Java monitors are reentrant, so insertArticles
     * can call deleteExpiredArticles and updateCreateTime while holding it. Separate instances
     * hold separate monitors and do not exclude each other.
     */
    private byte[] lock;
    private Context context;

    static {
        TAG = "a";
    }

    public ArticleDao(Context context) {
        // The application context is kept instead of the caller's, so holding this object does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        this.lock = new byte[0];
        // The authority is the value from AppInfo2.getAppPackageName followed by .ArticleProvider,
        // with the table path news_article_a.
        contentUri = Uri.parse("content://" + AppInfo2.getAppPackageName(context) + ".ArticleProvider/news_article_a");
    }

    /**
     * Reads the page counter for one column and returns 1 when nothing is stored, which
     * toContentValues turns into page 0. The key suffix is the two ids written back to back, so
     * ids 1 and 23 and ids 12 and 3 both produce the suffix 123.
     */
    public static long getLoadPages(Context context, int columnTypeId, int columnId) {
        StringBuilder sb = new StringBuilder();
        sb.append(columnTypeId);
        sb.append(columnId);
        return PreferenceHelper.getInstance(context).getLong("news_load_pages" + sb.toString(), 1L);
    }

    /**
     * Fills the given ContentValues from an article and returns that same object. With full set,
     * it writes every identifying and content column; otherwise it writes only the status, counter
     * and expiry columns. If a step fails, the values written up to that point are returned.
     */
    private ContentValues toContentValues(boolean full, ContentValues contentValues, Article article) {
        contentValues.clear();
        try {
            if (full) {
                contentValues.put("column_type_id", Integer.valueOf(article.getColumnTypeId()));
                contentValues.put("column_id", Integer.valueOf(article.getColumnId()));
                contentValues.put("from_stream", Integer.valueOf(article.getFromStream()));
                // A create time of zero or less is replaced by the current time.
                contentValues.put("create_time", article.getCreateTime() > 0 ? Long.valueOf(article.getCreateTime()) : Long.valueOf(System.currentTimeMillis()));
                contentValues.put("aid", article.getAid());
                contentValues.put("title", article.getTitle());
                contentValues.put("s_desc", article.getSDesc());
                contentValues.put("publish_time", Long.valueOf(article.getBehotTime()));
                contentValues.put("has_image", Integer.valueOf(article.getHasImage()));
                contentValues.put("display_type", Integer.valueOf(article.getDisplayType()));
                // With no image list, the column is left out of the values altogether.
                if (article.getImageList() != null) {
                    contentValues.put("image_list", ImageListCodec.encode(article.getImageList()));
                }
                contentValues.put("show_type", Integer.valueOf(article.getShowType()));
                contentValues.put("source", article.getSource());
                contentValues.put("source_url", article.getSourceUrl());
                contentValues.put("cid", Integer.valueOf(article.getCid()));
                contentValues.put("cname", article.getCname());
                contentValues.put("has_video", Integer.valueOf(article.getHasVideo()));
                contentValues.put("flagid", Integer.valueOf(article.getFlagId()));
                contentValues.put("ju_type", Integer.valueOf(article.getJuType()));
                // The stored page is the saved load-page counter minus one, so a counter of 3
                // gives page 2.
                contentValues.put("page", Long.valueOf(getLoadPages(this.context, article.getColumnTypeId(), article.getColumnId()) - 1));
                contentValues.put("packet", article.getPacket());
                contentValues.put("newspacket", article.getNewsPacket());
            }
            contentValues.put("read_status", Integer.valueOf(article.getReadStatus()));
            contentValues.put("offline_read_status", Integer.valueOf(article.getOfflineReadStatus()));
            contentValues.put("save_status", Integer.valueOf(article.getSaveStatus()));
            contentValues.put("reads", Long.valueOf(article.getReads()));
            contentValues.put("praisesum", Long.valueOf(article.getPraiseSum()));
            contentValues.put("treadsum", Long.valueOf(article.getTreadSum()));
            contentValues.put("sharesum", Long.valueOf(article.getShareSum()));
            contentValues.put("commentTotal", Long.valueOf(article.getCommentTotal()));
            // Expiry arrives in seconds and is stored in milliseconds, so 600 becomes 600000. Zero
            // or less falls back to 7200000 ms, which is two hours. deleteExpiredArticles compares
            // create_time plus this value with the current time.
            if (article.getExpireTime() > 0) {
                contentValues.put("expiretime", Long.valueOf(article.getExpireTime() * 1000));
            } else {
                contentValues.put("expiretime", (Integer) 7200000);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    /**
     * Builds an Article from the cursor's current row and looks up every column by name. If a
     * lookup or read fails, the error is printed and the partly filled article is returned instead
     * of nothing.
     */
    private Article toArticle(Cursor cursor) {
        Article article = new Article();
        try {
            article.setArticleId(cursor.getLong(cursor.getColumnIndex("_id")));
            article.setColumnTypeId(cursor.getInt(cursor.getColumnIndex("column_type_id")));
            article.setColumnId(cursor.getInt(cursor.getColumnIndex("column_id")));
            article.setFromStream(cursor.getInt(cursor.getColumnIndex("from_stream")));
            article.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            article.setReadStatus(cursor.getInt(cursor.getColumnIndex("read_status")));
            article.setOfflineReadStatus(cursor.getInt(cursor.getColumnIndex("offline_read_status")));
            article.setSaveStatus(cursor.getInt(cursor.getColumnIndex("save_status")));
            article.setAid(cursor.getString(cursor.getColumnIndex("aid")));
            article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            article.setSDesc(cursor.getString(cursor.getColumnIndex("s_desc")));
            // The publish_time column feeds behotTime, which mirrors how toContentValues stores
            // it.
            article.setBehotTime(cursor.getLong(cursor.getColumnIndex("publish_time")));
            int hasImage = cursor.getInt(cursor.getColumnIndex("has_image"));
            int displayType = cursor.getInt(cursor.getColumnIndex("display_type"));
            int hasVideo = cursor.getInt(cursor.getColumnIndex("has_video"));
            int showType = cursor.getInt(cursor.getColumnIndex("show_type"));
            // These five raw values are held in locals so the same values both fill the article
            // and feed ItemTypeResolver.resolveShowType.
            List<String> imageList = ImageListCodec.decode(cursor.getString(cursor.getColumnIndex("image_list")));
            article.setHasImage(hasImage);
            article.setDisplayType(displayType);
            article.setHasVideo(hasVideo);
            article.setImageList(imageList);
            article.setShowType(showType);
            article.setItemShowType(ItemTypeResolver.resolveShowType(hasImage, displayType, hasVideo, imageList, showType));
            article.setSource(cursor.getString(cursor.getColumnIndex("source")));
            article.setSourceUrl(cursor.getString(cursor.getColumnIndex("source_url")));
            article.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
            article.setCname(cursor.getString(cursor.getColumnIndex("cname")));
            int flagId = cursor.getInt(cursor.getColumnIndex("flagid"));
            article.setFlagId(flagId);
            // Corner icon type and browse mode are not columns; they are derived here from flagid
            // and ju_type on every read.
            article.setCornerIconType(ItemTypeResolver.resolveCornerIconType(flagId));
            int juType = cursor.getInt(cursor.getColumnIndex("ju_type"));
            article.setJuType(juType);
            article.setBrowseMode(ItemTypeResolver.resolveBrowseMode(juType));
            article.setReads(cursor.getLong(cursor.getColumnIndex("reads")));
            article.setPraiseSum(cursor.getLong(cursor.getColumnIndex("praisesum")));
            article.setTreadSum(cursor.getLong(cursor.getColumnIndex("treadsum")));
            article.setShareSum(cursor.getLong(cursor.getColumnIndex("sharesum")));
            article.setCommentTotal(cursor.getLong(cursor.getColumnIndex("commentTotal")));
            article.setPage(cursor.getInt(cursor.getColumnIndex("page")));
            article.setPacket(cursor.getString(cursor.getColumnIndex("packet")));
            article.setNewsPacket(cursor.getString(cursor.getColumnIndex("newspacket")));
            // expiretime comes back in milliseconds, as stored, not in the seconds taken on
            // insert.
            article.setExpireTime(cursor.getLong(cursor.getColumnIndex("expiretime")));
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return article;
    }

    // Reads all rows of the cursor and marks the read articles as shown.
    private List<Article> readArticles(Cursor cursor, int columnTypeId, int columnId, boolean reverse) {
        // Walks the whole cursor in the chosen direction. At the same time it builds a quoted,
        // comma-separated list of aids for a single bulk update.
        Article article;
        StringBuffer stringBuffer = new StringBuffer();
        List<Article> articles = new ArrayList<>(cursor.getCount());
        // A reversed walk runs from the last row back to the first, so a query ordered by _id DESC
        // comes out in ascending order.
        if (reverse) {
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                article = toArticle(cursor);
                articles.add(article);
                stringBuffer.append("'");
                // Single quotes are doubled for the SQL literal, so the aid o'k is written as
                // 'o''k'. A null aid becomes the text null.
                stringBuffer.append(String.valueOf(article.getAid()).replace("'", "''"));
                stringBuffer.append("'");
                stringBuffer.append(',');
                cursor.moveToPrevious();
            }
        } else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                article = toArticle(cursor);
                articles.add(article);
                stringBuffer.append("'");
                stringBuffer.append(String.valueOf(article.getAid()).replace("'", "''"));
                stringBuffer.append("'");
                stringBuffer.append(',');
                cursor.moveToNext();
            }
        }
        // An empty cursor leaves the buffer empty, so nothing is updated and the success flag is
        // left alone.
        if (stringBuffer.length() > 0) {
            // Drops the trailing comma, so 'a','b', becomes 'a','b'.
            if (stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("show_status", (Integer) 1);
            // Rows are matched by aid alone, so rows with the same aid in other columns are marked
            // shown as well.
            String selection = "aid IN  ( " + stringBuffer.toString() + " ) ";
            long update = this.context.getContentResolver().update(contentUri, contentValues, selection, null);
            DebugLog.logInfo(TAG, "update show_status ids: " + stringBuffer.toString());
            DebugLog.logInfo(TAG, "update show_status count: " + update);
            // Records that this column has produced data; the flag is written only when it is not
            // already set.
            if (!DataStatusStore.isDataSuccess(this.context, columnTypeId, columnId)) {
                DataStatusStore.setDataSuccess(this.context, columnTypeId, columnId, true);
            }
        }
        return articles;
    }

    /**
     * Stores the response time per column under news_action_response_time plus the concatenated
     * ids.
     */
    public static void setActionResponseTime(Context context, int columnTypeId, int columnId, long responseTime) {
        StringBuilder sb = new StringBuilder();
        sb.append(columnTypeId);
        sb.append(columnId);
        PreferenceHelper.getInstance(context).putLong("news_action_response_time" + sb.toString(), Long.valueOf(responseTime));
    }

    public static void setBufferDv(Context context, int columnTypeId, int columnId, String dv) {
        StringBuilder sb = new StringBuilder();
        sb.append(columnTypeId);
        sb.append(columnId);
        PreferenceHelper.getInstance(context).putString("news_buffer_dv" + sb.toString(), dv);
    }

    /**
     * Sets create_time on every row of one column to the given time, so rows from older batches
     * restart their expiry together with the newest batch. Returns the number of rows updated, or
     * 0 on failure.
     */
    private long updateCreateTime(int columnTypeId, int columnId, long createTime) {
        long count;
        synchronized (this.lock) {
            count = 0;
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("create_time", Long.valueOf(createTime));
                String[] selectionArgs = {String.valueOf(columnTypeId), String.valueOf(columnId)};
                count = this.context.getContentResolver().update(contentUri, contentValues, "column_type_id = ? AND column_id = ? ", selectionArgs);
                DebugLog.logDebug(TAG, "updateArticleCreateTime::" + columnTypeId + "::" + columnId + "::" + count);
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * TTL and offset values use keys prefixed with app_get_data_ and the same concatenated-id
     * suffix as the other per-column settings.
     */
    public static void setDataTtl(Context context, int columnTypeId, int columnId, long ttl) {
        StringBuilder sb = new StringBuilder();
        sb.append(columnTypeId);
        sb.append(columnId);
        PreferenceHelper.getInstance(context).putLong("app_get_data_ttl" + sb.toString(), Long.valueOf(ttl));
    }

    public static void setDataOffset(Context context, int columnTypeId, int columnId, String offset) {
        StringBuilder sb = new StringBuilder();
        sb.append(columnTypeId);
        sb.append(columnId);
        PreferenceHelper.getInstance(context).putString("app_get_data_offset" + sb.toString(), offset);
    }

    /**
     * Returns a new array on each call. toArticle finds columns by name, so the order here does
     * not matter to it.
     */
    private static final String[] getProjection() {
        return new String[]{"_id", "column_type_id", "column_id", "from_stream", "create_time", "read_status", "offline_read_status", "save_status", "aid", "title", "s_desc", "behot_time", "publish_time", "has_image", "display_type", "image_list", "show_type", "source", "source_url", "display_url", "share_url", "cid", "cname", "has_video", "flagid", "ju_type", "reads", "praisesum", "treadsum", "sharesum", "commentTotal", "page", "packet", "newspacket", "expiretime"};
    }

    /**
     * Deletes every row, in any column, whose create_time plus expiretime lies before now; both
     * values are in milliseconds. For example, a row created at 1000000 with expiretime 7200000 is
     * removed once the clock passes 8200000. Returns the deleted count, or 0 when the provider
     * call fails.
     */
    public long deleteExpiredArticles() {
        long count;
        synchronized (this.lock) {
            count = 0;
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("( create_time + expiretime ) <  ").append(String.valueOf(System.currentTimeMillis()));
                count = this.context.getContentResolver().delete(contentUri, sb.toString(), null);
                DebugLog.logDebug(TAG, "deleteLoseEfficacyArticle::" + count);
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Inserts a batch for one column and returns how many rows were created. Each article in the
     * list is changed in place: its column ids, stream and creation time are overwritten before
     * conversion. A null list inserts nothing.
     */
    public long insertArticles(int columnTypeId, int columnId, int fromStream, List<Article> list) {
        synchronized (this.lock) {
            int count = 0;
            // Purging runs before inserting, and it runs even when the list is null.
            deleteExpiredArticles();
            if (list != null) {
                ContentValues contentValues = new ContentValues();
                try {
                    // One timestamp serves the whole batch, so all its rows share create_time and
                    // expire together.
                    long currentTimeMillis = System.currentTimeMillis();
                    for (Article article : list) {
                        article.setColumnTypeId(columnTypeId);
                        article.setColumnId(columnId);
                        article.setFromStream(fromStream);
                        article.setCreateTime(currentTimeMillis);
                        contentValues.clear();
                        // full is true because new rows need every column.
                        contentValues = toContentValues(true, contentValues, article);
                        Uri insert = this.context.getContentResolver().insert(contentUri, contentValues);
                        ContentUris.parseId(insert);
                        // Only inserts whose returned URI ends in a positive row id are counted.
                        // An exception stops the loop, and the count so far is returned.
                        if (ContentUris.parseId(insert) > 0) {
                            count++;
                        }
                    }
                    // When SdkConfig.enabled is false, older rows of this column are also given
                    // the batch time.
                    if (!SdkConfig.enabled) {
                        updateCreateTime(columnTypeId, columnId, currentTimeMillis);
                    }
                } catch (Error e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count;
        }
    }

    /**
     * Sets expiretime, given in seconds, for every row of one column, so 3600 is stored as 3600000
     * ms. Returns the updated row count, or 0 on failure.
     */
    public long updateExpireTime(int columnTypeId, int columnId, long expireTime) {
        long count;
        synchronized (this.lock) {
            count = 0;
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("expiretime", Long.valueOf(expireTime * 1000));
                String[] selectionArgs = {String.valueOf(columnTypeId), String.valueOf(columnId)};
                count = this.context.getContentResolver().update(contentUri, contentValues, "column_type_id = ? AND column_id = ? ", selectionArgs);
                DebugLog.logDebug(TAG, "updateArticleExpireTime::" + columnTypeId + "::" + columnId + ":ExpireTime:" + expireTime + ":UpdateCount:" + count);
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Returns one page of unshown rows (show_status 0) from one stream of one column and marks
     * them shown. Returns null, not an empty list, when no rows match or the query fails.
     */
    public List<Article> getRefreshArticles(int columnTypeId, int columnId, int fromStream, long offset, long limit) {
        List<Article> list;
        synchronized (this.lock) {
            list = null;
            try {
                String[] selectionArgs = {String.valueOf(columnTypeId), String.valueOf(columnId), String.valueOf(0), String.valueOf(fromStream)};
                // Both branches order by from_stream and then by ascending _id. Only the reading
                // direction chosen below differs between streams.
                String orderBy = fromStream == 0 ? " ORDER BY from_stream ASC , _id ASC " : " ORDER BY from_stream ASC , _id ASC ";
                // LIMIT offset,limit skips offset rows and returns up to limit rows, so offset 20
                // with limit 10 gives rows 21 to 30. ORDER BY and LIMIT are appended to the
                // selection text, and the sortOrder argument is null.
                StringBuilder sb = new StringBuilder(" LIMIT ");
                sb.append(offset).append(",").append(limit);
                Cursor cursor = this.context.getContentResolver().query(contentUri, getProjection(), "column_type_id = ? AND column_id = ? AND show_status = ? AND from_stream = ? " + orderBy + sb.toString(), selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    DebugLog.logInfo(TAG, "getRefreshDataList" + cursor.getCount());
                    try {
                        // Stream 0 keeps ascending _id order. Any other stream is read from the
                        // end, so the highest _id comes first.
                        list = fromStream == 0 ? readArticles(cursor, columnTypeId, columnId, false) : readArticles(cursor, columnTypeId, columnId, true);
                    } finally {
                        // Closing in finally releases the cursor even if reading throws.
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logInfo(TAG, "getRefreshDataList" + e.toString());
                list = null;
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns one page of a column's rows and marks them shown. By default it takes rows whose
     * show_status is anything but 1, queried with the highest _id first and then read in reverse.
     * With unshownOnly, it takes show_status 0 rows in ascending _id order. Returns null when
     * nothing matches or the query fails.
     */
    public List<Article> getLocalArticles(int columnTypeId, int columnId, long offset, long limit, boolean unshownOnly) {
        List<Article> list;
        synchronized (this.lock) {
            list = null;
            try {
                String selection = "column_type_id = ? AND column_id = ? AND show_status != ? ";
                String[] selectionArgs = {String.valueOf(columnTypeId), String.valueOf(columnId), String.valueOf(1)};
                String orderBy = " ORDER BY from_stream ASC , _id DESC ";
                // Example without unshownOnly, in one stream: with _id 1 to 5 all eligible and
                // limit 3, the query yields 5, 4, 3 and the reversed read returns 3, 4, 5.
                if (unshownOnly) {
                    selection = "column_type_id = ? AND column_id = ? AND show_status = ? ";
                    selectionArgs = new String[]{String.valueOf(columnTypeId), String.valueOf(columnId), String.valueOf(0)};
                    orderBy = " ORDER BY from_stream ASC , _id ASC ";
                }
                StringBuilder sb = new StringBuilder(" LIMIT ");
                sb.append(offset).append(",").append(limit);
                Cursor cursor = this.context.getContentResolver().query(contentUri, getProjection(), selection + orderBy + sb.toString(), selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    DebugLog.logInfo(TAG, "getLocalDataList: " + cursor.getCount());
                    try {
                        list = readArticles(cursor, columnTypeId, columnId, unshownOnly ? false : true);
                    } finally {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logInfo(TAG, "getLocalDataList: " + e.toString());
                list = null;
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
