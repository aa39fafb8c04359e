package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
public class DownloadListTask {
    private long id;
    private Integer status;
    private String accNo;
    private LocalDate transDate;
}
