/*
 * Stand-in for the Galnofen service kit's product message: what a package awards, where it came
 * from ("iap" for a purchase) and the text to show.
 */
package galnofen.android.virtualstore;

import java.util.ArrayList;

public class ProductMessage {

    private final String packageId;
    private final String source;
    private final String text;
    private final ArrayList<ProductPackageBundle> bundles;

    public ProductMessage(String packageId, String source, String text, ArrayList<ProductPackageBundle> bundles) {
        this.packageId = packageId;
        this.source = source;
        this.text = text;
        this.bundles = bundles;
    }

    public ArrayList<ProductPackageBundle> getProductPackageBundles() {
        return bundles;
    }

    public String getSource() {
        return source;
    }

    /** The message text, or defaultText when there is none. */
    public String getText(String defaultText) {
        return text == null ? defaultText : text;
    }

    public String getPackageId() {
        return packageId;
    }
}
