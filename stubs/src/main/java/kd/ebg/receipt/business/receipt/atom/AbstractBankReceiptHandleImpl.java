package kd.ebg.receipt.business.receipt.atom;

/** Stand-in of the receipt platform (the host), which is not available here. */
public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    @Override
    public boolean isBreak() {
        return false;
    }
}
