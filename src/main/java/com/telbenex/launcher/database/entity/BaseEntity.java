/*
 * Common base for stored entities: holds the row id, the create time and the query options (row
 * limit and sort order) that DbClient sends along with each subclass's own JSON and table name.
 */
package com.telbenex.launcher.database.entity;

public abstract class BaseEntity {
    protected long id;
    /**
     * -1 means no limit, and DbClient then leaves the count out.
     */
    protected int fetchCount = -1;
    protected String orderBy;
    protected String createTime;

    public abstract String toJson();
    public abstract <T> T fromJson(String content);
    public abstract String getTableName();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Joins the terms with commas, e.g. {"a", "b desc"} gives "a,b desc"; a null or empty array
     * leaves any earlier order unchanged.
     */
    public void setOrderBy(String[] orders) {
        if (orders == null || orders.length == 0) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        int max = orders.length - 1;
        int i = 0;
        while (true) {
            stringBuilder.append(orders[i]);
            if (i == max) {
                break;
            }
            stringBuilder.append(",");
            i++;
        }

        this.orderBy = stringBuilder.toString();
    }

    public String getOrderBy() {
        return orderBy;
    }

    public int getFetchCount() {
        return fetchCount;
    }

    public void setFetchCount(int fetchCount) {
        this.fetchCount = fetchCount;
    }
}
