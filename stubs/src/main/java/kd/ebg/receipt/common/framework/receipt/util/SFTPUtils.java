package kd.ebg.receipt.common.framework.receipt.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;

import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class SFTPUtils {
    private static final SFTPUtils INSTANCE = new SFTPUtils();

    public static SFTPUtils getInstance() {
        return INSTANCE;
    }

    public ChannelSftp getSftp(String bankLoginId) {
        BankFtpProperties config = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        try {
            Session session = new JSch().getSession(config.getFtpUser(), config.getFtpIp(), Integer.parseInt(config.getFtpPort()));
            session.setPassword(config.getFtpPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
            sftp.connect();
            return sftp;
        } catch (JSchException e) {
            throw new ReceiptException("SFTP connection failed: " + e.getMessage(), e);
        }
    }

    public boolean isAbort(ChannelSftp sftp) {
        return sftp == null || !sftp.isConnected();
    }

    /** Fetches remoteDir/fileName into localDir under the same name; false when it cannot be had. */
    public boolean downloadSingleFile(String remoteDir, String fileName, String localDir, ChannelSftp sftp) {
        try {
            sftp.cd(remoteDir);
            sftp.get(fileName, localDir + File.separator + fileName);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    public void close(ChannelSftp sftp) {
        try {
            Session session = sftp.getSession();
            sftp.disconnect();
            session.disconnect();
        } catch (JSchException e) {
            throw new ReceiptException("SFTP close failed: " + e.getMessage(), e);
        }
    }
}
