package kd.bos.dataentity.resource;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class ResManager {
    public static String loadKDString(String text, String key, String app, Object... args) {
        return text;
    }
}
