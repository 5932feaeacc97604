package app.coroutine;

/**
 * Marks an object that intercepts coroutine continuations.
 */
public interface ContinuationInterceptor extends CoroutineContext.Element {
    /**
     * Interface fields are implicitly public static final, so this is the same object as
     * Key.INSTANCE and either can be passed to get.
     */
    Key key = Key.INSTANCE;

    /**
     * Returns a continuation that wraps the given one.
     */
    <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    /**
     * Releases an intercepted continuation.
     */
    void releaseInterceptedContinuation(Continuation<?> continuation);

    /**
     * Key of the interceptor in a coroutine context.
     */
     final class Key implements CoroutineContext.Key<ContinuationInterceptor>{
        /**
         * Shared key instance.
         */
        public static final Key INSTANCE = new Key();
    }
}
