package app.coroutine;

/**
 * A suspended computation that can be resumed with a result.
 */
public interface Continuation<T> {

    /**
     * Resumes this continuation with the given result.
     */
    void resumeWith(Object result);

    /**
     * Returns [CoroutineContext] of this continuation.
     */
    CoroutineContext getContext();
}
