package com.torvetra.android.torvetra.api.GsonExt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *扩展Gson的功能，对属性进行反序列化时忽略
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface GsonDeserializeIgnore {
}
