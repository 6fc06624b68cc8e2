/*
 * Single callback that receives a selected position as an int index.
 */
package com.welrovan.dialer.list;

public interface OnPositionListener {

    void onPositionSelected(int pos);
}
