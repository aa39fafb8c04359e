package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;

import kd.ebg.egf.common.context.RequestContextUtils;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class FileStorageUtil {
    /** backupRoot (a setting) / bank version / account / yyyyMMdd, made when missing. */
    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        String root = EBConfigBuilder.getInstance().getSettings(RequestContextUtils.getBankLoginId()).getProperty("backupRoot");
        File dir = new File(root, bankVersionId + File.separator + accNo + File.separator + date);
        dir.mkdirs();
        return dir.getPath();
    }
}
