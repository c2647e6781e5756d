/*
 * Stand-in for the Galnofen service kit's purchase status callback.
 */
package galnofen.android.virtualstore;

import java.util.List;

import galnofen.android.virtualstore.exception.VirtualStoreException;

public interface PurchaseStatusCallback {
    void onProductPackagePurchase(ProductPackage productPackage, VirtualStoreException exception);

    void onProductPackagesRestore(List<ProductPackage> productPackages, VirtualStoreException exception);
}
