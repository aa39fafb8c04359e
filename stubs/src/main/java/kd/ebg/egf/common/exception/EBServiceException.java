package kd.ebg.egf.common.exception;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class EBServiceException extends RuntimeException {
    public EBServiceException(String message) {
        super(message);
    }

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
