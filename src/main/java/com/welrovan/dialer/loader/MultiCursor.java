/*
 * Concatenates cursors like MergeCursor but keeps the array, so callers can read the first
 * cursor's row count and the second cursor's extras.
 */
package com.welrovan.dialer.loader;

import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;

public class MultiCursor extends MergeCursor {

    private Cursor[] cursors;

    public MultiCursor(Cursor[] cursors) {
        super(cursors);
        this.cursors = cursors;
    }

    @Override
    public Bundle getExtras() {
        if(cursors.length>1){
            if(null!=cursors[1]){
                return cursors[1].getExtras();
            }
        }
        return super.getExtras();
    }

    /**
     * With three rows in the first cursor and ten in the second, getCount gives 13 and this gives
     * 3; an array with only one cursor gives 0.
     */
    public int getPrimaryCount() {
        if(cursors.length>1){
            if(null!=cursors[0]){
                return cursors[0].getCount();
            }
        }
        return 0;
    }
}
