package kd.ebg.receipt.common.framework.properties;

import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
public class PropertyConfigItem {
    private final String key;
}
