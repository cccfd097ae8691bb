package rx.util.async.functions;

import rx.functions.Function;

/**
 * One-argument function whose call may throw checked exceptions.
 */
public interface ThrowingFunc1<T, R> extends Function {
    /**
     * Call the function with the given argument.
     *
     * @param t1 the argument
     * @return the result of the function computation
     * @throws Exception on error
     */
    R call(T t1) throws Exception;
}
