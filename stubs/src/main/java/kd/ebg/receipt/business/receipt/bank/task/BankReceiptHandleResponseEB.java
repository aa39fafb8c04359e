package kd.ebg.receipt.business.receipt.bank.task;

import java.util.List;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Getter
@AllArgsConstructor
public class BankReceiptHandleResponseEB {
    private final List<DownloadListDetail> downloadListDetails;

    public static BankReceiptHandleResponseEB success(List<DownloadListDetail> downloadListDetails) {
        return new BankReceiptHandleResponseEB(downloadListDetails);
    }
}
