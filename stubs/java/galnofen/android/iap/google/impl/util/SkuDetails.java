/*
 * Stand-in for the Galnofen service kit's billing SKU details.
 */
package galnofen.android.iap.google.impl.util;

public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
