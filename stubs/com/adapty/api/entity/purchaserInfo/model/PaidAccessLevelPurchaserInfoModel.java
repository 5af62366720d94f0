// Stand-in for the Adapty SDK 1.x (com.adapty), not the library.
package com.adapty.api.entity.purchaserInfo.model;

/**
 * State of one paid access level of the purchaser.
 */
public class PaidAccessLevelPurchaserInfoModel {

    private final Boolean isActive;

    public PaidAccessLevelPurchaserInfoModel(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean isActive() {
        return isActive;
    }
}
