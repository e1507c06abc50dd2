/*
 * No-argument, single-method callback fired to signal that a click finished.
 */
package uk.co.welnonix.mmcommunity.interfaces;

public interface DialogClickListener {
    void onClickCompleted();
}
