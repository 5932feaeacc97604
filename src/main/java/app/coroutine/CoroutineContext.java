package app.coroutine;

/**
 * Context of a coroutine: a set of [Element2] instances looked up by [Key].
 */
public interface CoroutineContext {
    <E extends Element2> E get(Key<E> key);

    /**
     * An element is itself a CoroutineContext and must implement get.
     */
    interface Element2 extends CoroutineContext{

    }
    interface Key<E extends Element2>{

    }
}
