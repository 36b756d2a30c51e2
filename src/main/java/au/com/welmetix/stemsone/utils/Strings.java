package au.com.welmetix.stemsone.utils;

public final class Strings {

    public static boolean isEmpty(String value) {
        // A null string is treated as empty, so callers need no separate null check.
        return value == null || value.isEmpty();
    }

}
