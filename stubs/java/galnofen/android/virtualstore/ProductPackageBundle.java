/*
 * Stand-in for the Galnofen service kit's package content: a quantity of one product.
 */
package galnofen.android.virtualstore;

public class ProductPackageBundle {

    private final Product product;
    private final int quantity;

    public ProductPackageBundle(Product product, int quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public Product getProduct() {
        return product;
    }
}
