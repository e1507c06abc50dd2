package uk.co.welnonix.mmcommunity.interfaces;

import java.util.List;

/**
 * The interface Success.
 *
 * @param <T> the type parameter
 */
public interface Success<T> {

    /**
     * Delivers results as a List of T; TaskCompletedListner combines this with Error and
     * ExceptionInterface.
     */
    void onSuccess(List<T> e);
}
