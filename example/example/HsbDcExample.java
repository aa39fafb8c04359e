/*
 * Runs one receipt task through the HSB_DC plug-in the way the host would, taking an account
 * number and an ISO date (yyyy-MM-dd) as arguments. It prints the bank's metadata and property
 * keys, then saves a task in PROCESSING state and calls runHandlers, which picks the fetch-list
 * handler. Each row that run returns gets the task's id, account, date and NOT_UPLOAD, and is
 * inserted. The task is then switched to DOWNLOADING and runHandlers runs again, so the download
 * handler works on the rows just saved, and the files in the backup folder are printed.
 */
package example;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.banks.hsb.dc.HsbDcMetaDataImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * Does the host's part for one receipt task: loads the HSB_DC plug-in, fetches the task's receipt
 * list, then downloads its files. Arguments: account number, date (yyyy-MM-dd).
 */
public class HsbDcExample {
    /**
     * The same login goes into the thread's request context and into every handler request, so
     * both name one bank login.
     */
    private static final String BANK_LOGIN_ID = "hsb_dc_login";

    public static void main(String[] args) throws Exception {
        HsbDcMetaDataImpl meta = new HsbDcMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        System.out.printf("bank %s (%s, %s): %s, %s, timeout %d, %s%n", meta.getBankName(), meta.getBankVersionID(),
                meta.getBankVersionName(), meta.getDescription(), meta.getExchangeProtocol(), meta.getTimeOut(), meta.getCharSet());
        meta.getPropertyConfig().getAllPropertyConfigItems().forEach(item -> System.out.println("property: " + item.getKey()));

        // Handlers read the charset and bank login from this thread's context, so it is set before
        // either handler run.
        RequestContextUtils.setContext(meta.getCharSet(), BANK_LOGIN_ID);
        DownloadListTask task = new DownloadListTask();
        task.setId(1L);
        // PROCESSING is the only status the fetch-list handler matches, so the first run lists the
        // day's receipts.
        task.setStatus(TaskStatus.PROCESSING.getId());
        task.setAccNo(args[0]);
        // LocalDate.parse accepts only the ISO form here, so any other date format throws
        // DateTimeParseException.
        task.setTransDate(LocalDate.parse(args[1]));
        SpringContextUtil.getBean(DownloadTaskService.class).save(task);
        for (DownloadListDetail row : runHandlers(meta, task)) {
            // The refId ties each row to the task id, under which the download run finds the rows
            // to fetch.
            row.setRefId(task.getId());
            row.setAccNo(task.getAccNo());
            row.setTransDate(task.getTransDate());
            row.setUploadFlag(UploadStatusEnum.NOT_UPLOAD.getId());
            SpringContextUtil.getBean(DownloadListDetailService.class).insert(row);
            System.out.println("listed: " + row.getFileName() + " <- " + row.getFileLink() + " " + row.getReceiptJson());
        }

        // DOWNLOADING selects the download handler; runHandlers builds a new request from the
        // task's current status.
        task.setStatus(TaskStatus.DOWNLOADING.getId());
        System.out.println("downloaded: " + runHandlers(meta, task).size());
        // The backup folder is keyed by bank version, account and the date in yyyyMMdd form.
        String bakPath = FileStorageUtil.getFileBakPathByAccNoAndDate(meta.getBankVersionID(), task.getAccNo(),
                task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        Arrays.stream(new File(bakPath).listFiles()).sorted().forEach(file -> System.out.println("file: " + file));
    }

    /** Runs each receipt handler of the meta that matches the task, until one breaks the chain. */
    private static List<DownloadListDetail> runHandlers(HsbDcMetaDataImpl meta, DownloadListTask task) throws Exception {
        BankReceiptHandleRequest request = BankReceiptHandleRequest.builder().taskStatus(task.getStatus()).taskId(task.getId())
                .accNo(task.getAccNo()).transDate(task.getTransDate()).bankVersionId(meta.getBankVersionID())
                .bankLoginId(BANK_LOGIN_ID).build();
        List<DownloadListDetail> rows = new ArrayList<>();
        for (Class<? extends IBankService> bizClass : meta.getBizImplClasses()) {
            if (IBankReceiptHandle.class.isAssignableFrom(bizClass)) {
                // A new handler instance is made on each run, which needs a public no-argument
                // constructor.
                IBankReceiptHandle handle = (IBankReceiptHandle) bizClass.newInstance();
                if (handle.match(request)) {
                    rows.addAll(handle.doBiz(request).getDownloadListDetails());
                    // A breaking handler ends the walk, so classes later in getBizImplClasses are
                    // skipped.
                    if (handle.isBreak()) {
                        break;
                    }
                }
            }
        }
        return rows;
    }
}
