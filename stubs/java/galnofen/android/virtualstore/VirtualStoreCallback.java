/*
 * Stand-in for the Galnofen service kit's store query callback.
 */
package galnofen.android.virtualstore;

import java.util.List;

import galnofen.android.virtualstore.exception.VirtualStoreException;

public interface VirtualStoreCallback {
    void onProductsQuery(List<Product> products, VirtualStoreException exception);

    void onProductPackagesQuery(List<ProductPackage> productPackages, VirtualStoreException exception);
}
