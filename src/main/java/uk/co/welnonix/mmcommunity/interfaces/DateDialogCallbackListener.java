/*
 * Single-method callback that hands a selected date back as a string.
 */
package uk.co.welnonix.mmcommunity.interfaces;

public interface DateDialogCallbackListener {
    void onDateSelecion(String dateStr );
}
