package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;

/** Stand-in of the receipt platform (the host), which is not available here. */
public interface IBankReceiptHandle extends IBankService {
    boolean match(BankReceiptHandleRequest request);

    BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request);

    /** True when no later handler is to run after this one. */
    boolean isBreak();
}
