// Stand-in for the Adapty SDK 1.x (com.adapty), not the library.
package com.adapty.api.entity.purchaserInfo.model;

import java.util.HashMap;

/**
 * What the service knows of the purchaser: the paid access levels, by access level id.
 */
public class PurchaserInfoModel {

    private final HashMap<String, PaidAccessLevelPurchaserInfoModel> paidAccessLevels;

    public PurchaserInfoModel(HashMap<String, PaidAccessLevelPurchaserInfoModel> paidAccessLevels) {
        this.paidAccessLevels = paidAccessLevels;
    }

    public HashMap<String, PaidAccessLevelPurchaserInfoModel> getPaidAccessLevels() {
        return paidAccessLevels;
    }
}
