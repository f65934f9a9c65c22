/*
 * Declares a method annotation kept at runtime, so reflection can find methods marked with it.
 */
package com.welrara.org.base.circle.util.tedpermission.busevent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Subscribe {
}
