/*
 * Stand-in for the Galnofen service kit's virtual store (billing). It answers unpaid: a purchase
 * fails, unless the caller's own setPaying call has made the store pay; then the purchase succeeds
 * and a product message for that package, with the contents given to setPaying, follows.
 */
package galnofen.android.virtualstore;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galnofen.android.Galnofen;
import galnofen.android.virtualstore.exception.VirtualStoreException;

public class VirtualStore {

    private static String paidSource;
    private static String paidText;
    private static List<ProductPackageBundle> paidBundles;

    /** Test setup: purchases succeed and bring a message with this source, text and bundles. */
    public static void setPaying(String source, String text, ProductPackageBundle... bundles) {
        paidSource = source;
        paidText = text;
        paidBundles = new ArrayList<ProductPackageBundle>(Arrays.asList(bundles));
    }

    /** Test setup: back to the default, purchases fail. */
    public static void setUnpaid() {
        paidSource = null;
        paidText = null;
        paidBundles = null;
    }

    public static void purchase(String packageId, Activity activity) {
        ProductPackage productPackage = new ProductPackage();
        if (paidBundles == null) {
            VirtualStoreException exception = new VirtualStoreException("Purchase of " + packageId + " was not paid");
            for (PurchaseStatusCallback callback : Galnofen.getCallbacks(PurchaseStatusCallback.class)) {
                callback.onProductPackagePurchase(productPackage, exception);
            }
            return;
        }
        for (PurchaseStatusCallback callback : Galnofen.getCallbacks(PurchaseStatusCallback.class)) {
            callback.onProductPackagePurchase(productPackage, null);
        }
        ProductMessage message = new ProductMessage(packageId, paidSource, paidText,
                new ArrayList<ProductPackageBundle>(paidBundles));
        for (ProductMessageCallback callback : Galnofen.getCallbacks(ProductMessageCallback.class)) {
            callback.onProductMessageReceive(message);
        }
    }

    /** The store's products are those setPaying names; none while unpaid. */
    public static void queryProducts(String query) {
        List<Product> products = new ArrayList<Product>();
        if (paidBundles != null) {
            for (ProductPackageBundle bundle : paidBundles) {
                products.add(bundle.getProduct());
            }
        }
        for (VirtualStoreCallback callback : Galnofen.getCallbacks(VirtualStoreCallback.class)) {
            callback.onProductsQuery(products, null);
        }
    }
}
