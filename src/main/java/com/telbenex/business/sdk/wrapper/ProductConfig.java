/*
 * Stores a ProductInfo in a lazily created singleton and forwards the product id and channel to
 * it, returning "unknown" for both until setProductInfo has been called.
 */
package com.telbenex.business.sdk.wrapper;

public class ProductConfig implements ProductInfo {
    private static ProductConfig instance;
    private ProductInfo productInfo;

    public static ProductConfig getInstance() {
        if (instance == null) {
            instance = new ProductConfig();
        }
        return instance;
    }

    public void setProductInfo(ProductInfo info) {
        productInfo = info;
    }

    @Override
    public String getProductId() {
        if(productInfo == null) {
            return "unknown";
        }
        return productInfo.getProductId();
    }

    @Override
    public String getChannel() {
        if(productInfo == null) {
            return "unknown";
        }
        return productInfo.getChannel();
    }

    /**
     * Trims the product id and compares it exactly, case included, against four fixed ids. With no
     * ProductInfo set, the id is "unknown", so the result is false.
     */
    public boolean isIswipeProduct() {

        return getProductId().trim().equals("iswipe")
                || getProductId().trim().equals("iswipe_cn")
                || getProductId().trim().equals("cm_worker")
                || getProductId().trim().equals("cm_worker_cn");
    }
}
