package kd.ebg.receipt.business.detail.bank;

import java.time.LocalDate;

import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
public class BankDetailRequest {
    private final Acnt acnt;
    private final LocalDate startDate;
    private final LocalDate endDate;

    @Data
    public static class Acnt {
        private final String accNo;
    }
}
