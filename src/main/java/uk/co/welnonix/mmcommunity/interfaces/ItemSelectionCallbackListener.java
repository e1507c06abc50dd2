/*
 * Single-method callback that hands a selected item back as a string.
 */
package uk.co.welnonix.mmcommunity.interfaces;

public interface ItemSelectionCallbackListener {
    void onItemSelecion(String item);

}
