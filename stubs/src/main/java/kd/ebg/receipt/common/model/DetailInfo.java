package kd.ebg.receipt.common.model;

import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
public class DetailInfo {
    private String reversed1;
    private String reversed2;
    private String reversed3;
    private String json;
}
