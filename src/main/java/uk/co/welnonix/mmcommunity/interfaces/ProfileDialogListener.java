/*
 * Five callbacks, each given the same RegisterRequest profile object. The caller chooses which
 * profile action method to invoke.
 */
package uk.co.welnonix.mmcommunity.interfaces;

import uk.co.welnonix.mmcommunity.modals.RegisterRequest;

public interface ProfileDialogListener {
    void doCall(RegisterRequest mmProfile);
    void doEmail(RegisterRequest mmProfile);
    void doMessage(RegisterRequest mmProfile);
    void openProfile(RegisterRequest mmProfile);
    void openQR(RegisterRequest mmProfile);
}
