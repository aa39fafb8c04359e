/*
 * Handles receipt tasks in the downloading state by fetching each listed receipt file into the
 * local backup directory for the task's account and date. doBiz loads the task's
 * DownloadListDetail rows and keeps rows already marked uploaded. It calls download for every
 * other row, using one shared SFTP session or the front proxy, as the configured receipt achieve
 * way decides. download stores the file under its link name, then renames it to the row's file
 * name, which is also the name the already-downloaded check looks for. Any failure surfaces as
 * ReceiptException and ends doBiz after the session is closed.
 */
package kd.ebg.receipt.banks.hsb.dc.service.receipt.download;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.ErrorMsgUtil;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptDownloadImpl.class);

    /**
     * Assigned by init at the start of each doBiz call, so it is null until doBiz has run once.
     */
    public DownloadListDetailService downloadListDetailService;

    /**
     * Fetches the service from the Spring context; the request argument is not used.
     */
    public void init(BankReceiptHandleRequest bankRequest) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest bankRequest) {
        // A null request or null status never matches; only the DOWNLOADING status does.
        if (bankRequest == null) return false;
        Integer status = bankRequest.getTaskStatus();
        if (status == null) return false;

        if (status.intValue() != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest bankRequest) {
        init(bankRequest);
        long taskId = bankRequest.getTaskId();
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        List<DownloadListDetail> result = new ArrayList<>(1);
        String accNo = bankRequest.getAccNo();
        // BASIC_ISO_DATE writes the date as eight digits, year, month and day, with no separators;
        // the backup path is built from that string.
        String transDateStr = bankRequest.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(bankRequest.getBankVersionId(), accNo, transDateStr);
        String bankLogin = bankRequest.getBankLoginId();
        // Settings for this bank login choose both the transfer channel and the remote directory.
        BankFtpProperties bankFtpProperties = (BankFtpProperties) EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLogin);
        ChannelSftp sftp = null;
        try {
            // The receipt achieve way must be configured, since equals is called on it; for any
            // value other than sftp no session is opened and sftp stays null.
            if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
                sftp = SFTPUtils.getInstance().getSftp(bankLogin);
            }
            for (DownloadListDetail downloadListDetail : downloadListDetails) {
                // Rows already uploaded count as done without touching the file system.
                if (downloadListDetail.getUploadFlag().intValue() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                    result.add(downloadListDetail);
                    continue;
                }
                // A dropped session is closed and reopened here, so later files and the finally
                // block use the new one.
                if (sftp != null && SFTPUtils.getInstance().isAbort(sftp)) {
                    SFTPUtils.getInstance().close(sftp);
                    sftp = SFTPUtils.getInstance().getSftp(bankLogin);
                }
                // download either returns true or throws, so every row added here was fetched now
                // or was already on disk.
                boolean isSuccess = this.download(downloadListDetail, bakFilePath, bankLogin, bankFtpProperties, sftp);
                if (isSuccess) {
                    result.add(downloadListDetail);
                }
            }

        } finally {
            // Closes whichever session is current, including one reopened in the loop, even when
            // download throws.
            if (sftp != null) {
                SFTPUtils.getInstance().close(sftp);
            }
        }
        // The result holds the uploaded rows plus the rows handled in this run, in list order.
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Returns true when the file already exists under the row's file name, or when it was fetched
     * and renamed. Every failure throws ReceiptException; it never returns false.
     */
    public boolean download(DownloadListDetail detail, String bakFilePath, String bankLogin, BankFtpProperties bankFtpProperties, ChannelSftp sftp) {
        boolean result = true;
        String ftpPath = "/";
        String accNo = detail.getAccNo();
        LocalDate transDate = detail.getTransDate();

        try {
            // The check uses the final file name, so a file finished by an earlier run is detected
            // and not fetched again.
            File receiptFile = FileCommonUtils.getFileByPath(bakFilePath + File.separator + detail.getFileName());
            if (receiptFile.exists()){
                // 文件已存在不用重复下载
                return true;
            }

            if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
                // If the passed session has dropped, a fresh one is opened for this download.
                if (SFTPUtils.getInstance().isAbort(sftp)) {
                    sftp = SFTPUtils.getInstance().getSftp(bankLogin);
                }
                ftpPath = bankFtpProperties.getFtpPath();
                // An empty configured path falls back to the root directory.
                ftpPath = EBGStringUtils.isEmpty(ftpPath) ? "/" : ftpPath;
                result = SFTPUtils.getInstance().downloadSingleFile(ftpPath, detail.getFileLink(), bakFilePath, sftp);
            } else if (bankFtpProperties.getReceiptAchieveWay().equals("bank_login")) {
                BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
                ftpPath = bankFtpProperties.getFrontProxyPath();
                result = bankReceiptApiUtil.downloadReceiptFileWithPath(ftpPath, detail.getFileLink(), bakFilePath);
            }
            // When neither sftp nor bank_login matches, result stays true and the code goes
            // straight to looking for the file locally.
            if (!result){
                throw new ReceiptException(String.format(ResManager.loadKDString("回单文件下载失败:%s。", "BankReceiptDownloadImpl_0", "ebg-receipt-banks-hsb-dc", new Object[0]), detail.getFileLink()));
            }

            // The file arrives under its link name; the move renames it in the same directory to
            // the row's file name, e.g. the file fetched as its link is stored as fileName.
            File file = FileCommonUtils.getFileByPath(bakFilePath + File.separator + detail.getFileLink());
            if (file.exists()){
                FileCommonUtils.moveFile(file, bakFilePath, detail.getFileName());
            } else {
                throw new ReceiptException(String.format(ResManager.loadKDString("回单文件不存在:%s。", "BankReceiptDownloadImpl_1", "ebg-receipt-banks-hsb-dc", new Object[0]), detail.getFileLink()));
            }
        } catch (Exception e) {
            // This catch also catches the ReceiptExceptions thrown above. It replaces their
            // message with an SFTP error text for the file link and keeps the original as the
            // cause.
            String msg = ErrorMsgUtil.getSFTPErrorMSG(detail.getFileLink(), e.getMessage());
            throw new ReceiptException(msg, e);
        }
        return true;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Empty strings rather than null; this handler declares no bank business code or
        // description of its own.
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
