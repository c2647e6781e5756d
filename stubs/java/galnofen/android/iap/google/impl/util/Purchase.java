/*
 * Stand-in for the Galnofen service kit's billing purchase. Stand-in purchases are unsigned, so
 * the signature is empty.
 */
package galnofen.android.iap.google.impl.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String token;
    private final long purchaseTime;

    public Purchase(String sku, String orderId, String token, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", sku);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseToken", token);
        } catch (JSONException e) {
            // put only fails on a null key or a non-finite number, and neither occurs here
        }
        return json.toString();
    }
}
