package kd.ebg.receipt.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class SpringContextUtil {
    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    /** One instance of each bean class, made on first use. */
    public static <T> T getBean(Class<T> clazz) {
        return clazz.cast(BEANS.computeIfAbsent(clazz, c -> {
            try {
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new ReceiptException("cannot create bean " + c.getName(), e);
            }
        }));
    }
}
