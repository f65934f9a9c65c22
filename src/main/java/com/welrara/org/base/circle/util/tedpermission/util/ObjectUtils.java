/*
 * Decides whether a value counts as empty: null, a blank String, or an empty Map, List or object
 * array; any other type is never empty.
 */
package com.welrara.org.base.circle.util.tedpermission.util;

import java.util.List;
import java.util.Map;

/**
 *
 * 对象判空
 **/
public class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj instanceof String) {
            // Whitespace-only text counts as empty, so "  " gives true.
            return ((String) obj).trim().length() == 0;
        } else if (obj instanceof Map<?, ?>) {
            return ((Map<?, ?>) obj).isEmpty();
        } else if (obj instanceof List<?>) {
            return ((List<?>) obj).isEmpty();
        } else if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        } else {
            return false;
        }
    }
}
