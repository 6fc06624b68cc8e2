/*
 * Serializable holder for contact query settings; account name, query text, label and tag list
 * have getters and setters, while id and MIME type only have setters here.
 */
package com.welrovan.dialer.loader.entry;

import java.util.List;

public class ContactFilter implements java.io.Serializable {

    private int pageIndex = 0;

    private int maxResults = -1;

    private int mode = 0;

    private long id;

    private String sortOrder = null;
    private String selection = null;
    private String groupBy = null;

    private String accountName;

    private String query;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String mimeType;

    private String label;
    private List<String> tags;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

}
