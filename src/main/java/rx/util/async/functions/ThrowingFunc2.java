package rx.util.async.functions;

import rx.functions.Function;

/**
 * Two-argument function whose call may throw checked exceptions.
 */
public interface ThrowingFunc2<T1, T2, R> extends Function {
    /**
     * Call the function with the given arguments.
     *
     * @param t1 the first argument
     * @param t2 the second argument
     * @return the result
     * @throws Exception on error
     */
    R call(T1 t1, T2 t2) throws Exception;
}
