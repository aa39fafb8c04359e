package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
@Builder
public class BankReceiptHandleRequest {
    private Integer taskStatus;
    private long taskId;
    private String accNo;
    private LocalDate transDate;
    private String bankVersionId;
    private String bankLoginId;
}
