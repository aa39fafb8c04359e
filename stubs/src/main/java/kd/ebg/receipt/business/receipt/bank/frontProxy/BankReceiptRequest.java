package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.time.LocalDate;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
@Builder
public class BankReceiptRequest {
    private String accNo;
    private LocalDate transDate;
    private Map<String, Object> paramsMap;
}
