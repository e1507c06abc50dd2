/*
 * Carries a single file name string, null until setFilename assigns it.
 */
package uk.co.welnonix.mmcommunity.modals;

public class ProfileResponse {
    String filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
