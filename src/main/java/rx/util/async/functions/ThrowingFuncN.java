package rx.util.async.functions;

import rx.functions.Function;

/**
 * Any-arity form; arguments arrive as Object, so implementations must cast.
 */
public interface ThrowingFuncN<R> extends Function {
    /**
     * Calls the function with the given arguments (erased).
     *
     * @param t erased list of arguments
     * @return the result value
     * @throws Exception to signal on error
     */
    R call(Object... t) throws Exception;
}
