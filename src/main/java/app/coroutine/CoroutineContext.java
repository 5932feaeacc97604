package app.coroutine;

/**
 * Context of a coroutine: a set of [Element] instances looked up by [Key].
 */
public interface CoroutineContext {
    <E extends Element> E get(Key<E> key);

    /**
     * An element is itself a CoroutineContext and must implement get.
     */
    interface Element extends CoroutineContext{

    }
    interface Key<E extends Element>{

    }
}
