/*
 * Stand-in for the Galnofen service kit's purchasable package.
 */
package galnofen.android.virtualstore;

public class ProductPackage {
}
