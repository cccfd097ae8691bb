/*
 * An Observable subclass whose only addition is a protected constructor taking the subscribe
 * function.
 */
package com.torvetra.android.torvetra.util;

import rx.Observable;

public class Stream<T> extends Observable<T>{


    protected Stream(OnSubscribe<T> f) {
        super(f);
    }
}
