/*
 * Read side of a list: its size, and one page at a time.
 */
package com.telbenex.business.sdk.refresh;

import java.util.List;

/**
 * @des 支持分页的数据来源。
 */
public interface ItemSource<T> {

    int getSize();

    List<?> getPage(int pageNo);

}
