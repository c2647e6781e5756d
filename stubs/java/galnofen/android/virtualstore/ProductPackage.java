/*
 * Stand-in for the Galnofen service kit's purchasable package.
 */
package galnofen.android.virtualstore;

public class ProductPackage {

    private final String id;

    public ProductPackage(String id) {
        this.id = id;
    }
}
