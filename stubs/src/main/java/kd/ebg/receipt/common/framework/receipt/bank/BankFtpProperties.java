package kd.ebg.receipt.common.framework.receipt.bank;

import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
public class BankFtpProperties {
    /** "sftp" or "bank_login". */
    private String receiptAchieveWay;
    private String ftpIp;
    private String ftpPort;
    private String ftpUser;
    private String ftpPassword;
    private String ftpPath;
    private String frontProxyPath;
}
