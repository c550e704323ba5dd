/*
 * Runtime-retained annotation for methods or types, read by reflection, carrying one long
 * duration.
 */
package com.torvarex.haihe.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD, ElementType.TYPE})
public @interface CacheDuration {

    // Defaults to 60 when omitted.
    long duration() default 60l;

}
