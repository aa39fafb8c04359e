package kd.ebg.receipt.common.core.utils;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class ErrorMsgUtil {
    public static String getSFTPErrorMSG(String fileLink, String msg) {
        return String.format("receipt file %s could not be fetched: %s", fileLink, msg);
    }
}
