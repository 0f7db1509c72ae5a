// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.earlywarn.kit;

public class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
