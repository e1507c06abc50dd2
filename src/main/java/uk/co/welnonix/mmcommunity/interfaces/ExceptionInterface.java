package uk.co.welnonix.mmcommunity.interfaces;

/**
 * The interface Exception interface.
 */
public interface ExceptionInterface {
    /**
     * On exception.
     *
     * @param exception the exception
     */
    void onException(Exception exception);
}
