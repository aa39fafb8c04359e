package kd.ebg.receipt.common.framework.properties;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;

/** Stand-in of the receipt platform (the host), which is not available here. */
public abstract class BankPropertyConfig {
    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /** The settings a bank login of a receipt bank is configured with: the keys of BankFtpProperties. */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems() {
        List<PropertyConfigItem> items = new ArrayList<>();
        for (Field field : BankFtpProperties.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                items.add(new PropertyConfigItem(field.getName()));
            }
        }
        return items;
    }
}
