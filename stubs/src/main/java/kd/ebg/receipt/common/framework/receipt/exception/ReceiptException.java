package kd.ebg.receipt.common.framework.receipt.exception;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class ReceiptException extends RuntimeException {
    public ReceiptException(String message) {
        super(message);
    }

    public ReceiptException(String message, Throwable cause) {
        super(message, cause);
    }
}
