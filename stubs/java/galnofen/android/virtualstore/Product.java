/*
 * Stand-in for the Galnofen service kit's store product (a currency such as gems or coins).
 */
package galnofen.android.virtualstore;

public class Product {

    private final String name;

    public Product(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
