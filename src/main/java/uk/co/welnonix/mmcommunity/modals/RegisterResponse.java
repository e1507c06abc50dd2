/*
 * Holds one integer id, which stays 0 until setId is called.
 */
package uk.co.welnonix.mmcommunity.modals;

public class RegisterResponse {
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
