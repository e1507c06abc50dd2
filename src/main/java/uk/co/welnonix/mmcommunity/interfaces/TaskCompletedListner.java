package uk.co.welnonix.mmcommunity.interfaces;

/**
 * The interface Task completed listner.
 *
 * @param <T> the type parameter
 */
public interface TaskCompletedListner<T> extends Success<T>, Error, ExceptionInterface {
}
