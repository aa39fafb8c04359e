/*
 * Property configuration for the HSB_DC bank version: it reports that version ID and exposes only
 * the bank-specific additional property items.
 */
package kd.ebg.receipt.banks.hsb.dc;

import java.util.List;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        return "HSB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return this.getBankAddtionalPropertyConfigItems();
    }

}
