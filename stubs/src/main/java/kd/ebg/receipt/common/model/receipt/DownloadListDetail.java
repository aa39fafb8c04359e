package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
public class DownloadListDetail {
    /** The id of the task the row belongs to. */
    private long refId;
    private String accNo;
    private LocalDate transDate;
    private Integer uploadFlag;
    private String fileName;
    private String fileLink;
    private String receiptJson;
}
