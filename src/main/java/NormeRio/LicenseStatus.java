package NormeRio;

/**
 * Describes the licence state of this installation. No licence key is installed or verified here, so it
 * reports that none is valid; it never grants one.
 */
public class LicenseStatus {
    public static String getLicenseDesc() {
        return "No valid license found for node " + LicenseNative.LIC_GETNODEID() + ".";
    }
}
