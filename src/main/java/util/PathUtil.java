package util;

/**
 * String joining used while the reading screen builds its page HTML.
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }
}
