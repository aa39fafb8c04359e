package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class RequestContextUtils {
    private static final ThreadLocal<Map<String, String>> CONTEXT = ThreadLocal.withInitial(HashMap::new);
    private static final String CHARSET = "@charset";
    private static final String BANK_LOGIN_ID = "@bankLoginId";

    /** Starts a fresh context for one task of the current thread. */
    public static void setContext(String charset, String bankLoginId) {
        CONTEXT.remove();
        CONTEXT.get().put(CHARSET, charset);
        CONTEXT.get().put(BANK_LOGIN_ID, bankLoginId);
    }

    public static String getCharset() {
        return CONTEXT.get().get(CHARSET);
    }

    public static String getBankLoginId() {
        return CONTEXT.get().get(BANK_LOGIN_ID);
    }

    public static String getRunningParam(String key) {
        return CONTEXT.get().get(key);
    }

    public static void setRunningParam(String key, String value) {
        CONTEXT.get().put(key, value);
    }
}
