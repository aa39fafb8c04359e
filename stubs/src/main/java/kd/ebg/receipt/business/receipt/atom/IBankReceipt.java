package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

/** Stand-in of the receipt platform (the host), which is not available here. */
public interface IBankReceipt extends IBankService {
    BankReceiptResponseEB doBiz(BankReceiptRequest request);
}
