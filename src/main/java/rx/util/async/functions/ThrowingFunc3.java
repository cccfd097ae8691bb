package rx.util.async.functions;

import rx.functions.Function;

/**
 * Three-argument function whose call may throw any checked exception to the caller.
 */
public interface ThrowingFunc3<T1, T2, T3, R> extends Function {
    /**
     * Call the function with the given arguments.
     *
     * @param t1 the first argument
     * @param t2 the second argument
     * @param t3 the third argument
     * @return the function result
     * @throws Exception on error
     */
    R call(T1 t1, T2 t2, T3 t3) throws Exception;
}
