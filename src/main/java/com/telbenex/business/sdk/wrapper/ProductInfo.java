/*
 * Declares the product id and channel strings that ProductConfig forwards to.
 */
package com.telbenex.business.sdk.wrapper;

public interface ProductInfo {
    public String getProductId();
    public String getChannel();
}
