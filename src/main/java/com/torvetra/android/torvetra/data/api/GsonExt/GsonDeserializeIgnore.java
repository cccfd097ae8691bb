/*
 * Marker annotation with no members, for fields; runtime retention lets reflection read it while
 * the app runs.
 */
package com.torvetra.android.torvetra.data.api.GsonExt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface  GsonDeserializeIgnore {
}
