package kd.ebg.receipt.common.framework.receipt.util;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class EBConfigBuilder {
    /** The system property that names the settings file of the bank login. */
    public static final String SETTINGS = "ebg.receipt.settings";
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public Properties getSettings(String bankLoginId) {
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty(SETTINGS, "conf/hsb-dc.properties")))) {
            settings.load(in);
        } catch (Exception e) {
            throw new ReceiptException("cannot read the settings of bank login " + bankLoginId, e);
        }
        return settings;
    }

    /** Fills each field of the class from the setting of the same name. */
    public <T> T buildConfig(Class<T> configClass, String bankLoginId) {
        Properties settings = getSettings(bankLoginId);
        try {
            T config = configClass.newInstance();
            for (Field field : configClass.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(config, settings.getProperty(field.getName()));
                }
            }
            return config;
        } catch (ReflectiveOperationException e) {
            throw new ReceiptException("cannot build " + configClass.getName(), e);
        }
    }
}
