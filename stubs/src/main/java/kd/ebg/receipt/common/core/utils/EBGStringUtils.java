package kd.ebg.receipt.common.core.utils;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class EBGStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
