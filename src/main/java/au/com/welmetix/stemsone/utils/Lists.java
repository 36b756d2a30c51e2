/*
 * Null-safe emptiness check in which a null collection counts as empty.
 */
package au.com.welmetix.stemsone.utils;

import java.util.Collection;

public final class Lists {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

}
