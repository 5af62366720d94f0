// Stand-in for the Adapty SDK 1.x (com.adapty), not the library.
package com.adapty.api.entity.containers;

import com.android.billingclient.api.SkuDetails;

/**
 * A product offered on a paywall: its store id, the paywall variation that offers it and the Play
 * Billing details its price and periods come from.
 */
public class Product {

    private String vendorProductId;
    private String variationId;
    private SkuDetails skuDetails;

    public String getVendorProductId() {
        return vendorProductId;
    }

    public void setVendorProductId(String vendorProductId) {
        this.vendorProductId = vendorProductId;
    }

    public String getVariationId() {
        return variationId;
    }

    public void setVariationId(String variationId) {
        this.variationId = variationId;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public String getPrice() {
        return skuDetails != null ? skuDetails.getPrice() : null;
    }

    public ProductSubscriptionPeriodModel getSubscriptionPeriod() {
        return skuDetails != null ? new ProductSubscriptionPeriodModel(skuDetails.getSubscriptionPeriod()) : null;
    }

    /**
     * An ISO 8601 period such as "P1W".
     */
    public static class ProductSubscriptionPeriodModel {
        private final String period;

        public ProductSubscriptionPeriodModel(String period) {
            this.period = period;
        }

        /**
         * The unit is the period's last letter; null when the period is empty.
         */
        public PeriodUnit getUnit() {
            return period.isEmpty() ? null : PeriodUnit.valueOf(period.substring(period.length() - 1));
        }
    }

    public enum PeriodUnit {
        D("day"),
        W("week"),
        M("month"),
        Y("year");

        private final String period;

        PeriodUnit(String period) {
            this.period = period;
        }

        public String getPeriod() {
            return period;
        }
    }
}
