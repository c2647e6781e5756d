/*
 * Stand-in for the Galnofen service kit's device identifiers: one install id for the process.
 */
package galnofen.android.core;

import java.util.UUID;

public class DeviceId {

    private static String installId;

    public synchronized String getInstallId() {
        if (installId == null) {
            installId = UUID.randomUUID().toString();
        }
        return installId;
    }
}
