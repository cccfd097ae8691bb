// Stand-in for net.tsz.afinal.core.Arrays (afinal): the library's copy of java.util.Arrays; only asList is used.
package net.tsz.afinal.core;

import java.util.List;

public final class Arrays {
    private Arrays() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        return java.util.Arrays.asList(array);
    }
}
