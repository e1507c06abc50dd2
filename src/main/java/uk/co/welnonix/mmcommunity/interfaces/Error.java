package uk.co.welnonix.mmcommunity.interfaces;

/**
 * Errors arrive only as a message String, without the exception.
 */
public interface Error {
    /**
     * On error.
     *
     * @param error the error
     */
    void onError(String error);
}
