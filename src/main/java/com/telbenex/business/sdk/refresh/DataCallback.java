/*
 * Lets a loader report a loaded list or an error code.
 */
package com.telbenex.business.sdk.refresh;

import java.util.List;

/**
 * @des ItemSource数据来源成功或失败的回调。
 */
public interface DataCallback<T> {

    void onLoaded(boolean isEmpty, List<T> items);

    void onError(int errCode);

}
