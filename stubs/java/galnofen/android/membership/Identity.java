/*
 * Stand-in for the Galnofen service kit's identity: an id given by a provider.
 */
package galnofen.android.membership;

public class Identity {

    private final String id;
    private final String provider;

    public Identity(String id, String provider) {
        this.id = id;
        this.provider = provider;
    }

    public String getId() {
        return id;
    }

    public String getProvider() {
        return provider;
    }
}
