// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.utils;

import java.util.Arrays;
import java.util.stream.Collectors;

public class StringUtils {
    private StringUtils() {
    }

    /** Blank when null or only white space; a LocaleString counts by its text. */
    public static boolean isBlank(Object value) {
        return value == null || value.toString() == null || value.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String join(Object[] items, char separator) {
        return Arrays.stream(items).map(String::valueOf).collect(Collectors.joining(String.valueOf(separator)));
    }
}
