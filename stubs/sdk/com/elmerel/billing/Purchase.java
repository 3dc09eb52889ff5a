// Stands in for the absent in-app billing library's Purchase (shared by generations A and B).
// Local stand-in, not the real library: only purchases a test recorded exist (purchase state 0).
package com.elmerel.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String itemType;
    private final String sku;
    private final String originalJson;

    Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
        String json;
        try {
            json = new JSONObject().put("productId", sku).put("purchaseState", 0)
                    .put("orderId", "local-test-" + sku).toString();
        } catch (JSONException e) {
            json = "{}";
        }
        this.originalJson = json;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return 0;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
