/*
 * Builds the list of receipt files for one download task. doBiz loads the task and its stored
 * detail records, asks DetailImpl for the account's transactions on the task date, and derives a
 * file name for each transaction with packFileName. A record already uploaded under that name is
 * reused with the fresh transaction JSON. Otherwise GetBankReceiptFileNameImpl is called with the
 * transaction's three key fields, and a new record is built from the returned file link. Services
 * come from the Spring context in init, which doBiz calls first, and match admits only requests
 * whose task is in the processing state.
 */
package kd.ebg.receipt.banks.hsb.dc.service.receipt.fetch;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.api.DetailImpl;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.api.GetBankReceiptFileNameImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankReceiptFetchListImpl.class);
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;

    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        this.downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // A null request or a null status never matches, so doBiz only sees requests that carry a
        // status.
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    /**
     * 查询任务账号当日的交易明细，为每条明细获取回单文件，生成回单文件列表。 <br/>
     * 已上传成功的回单直接沿用原记录。
     */
    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        // Services are looked up here rather than at construction, so they are set before any use
        // below.
        this.init(request);
        long taskId = request.getTaskId();
        DownloadListTask task = this.downloadTaskService.findById(taskId);
        List<DownloadListDetail> result = new ArrayList<>(16);
        List<DownloadListDetail> downloadListDetails = this.downloadListDetailService.selectByRefId(taskId);
        // Keyed by generated file name. Only records whose upload flag is the success value go in,
        // so records in any other state are not reused and get a new record below.
        Map<String, DownloadListDetail> existMap = Maps.newHashMapWithExpectedSize(1);
        for (DownloadListDetail downloadListDetail : downloadListDetails) {
            if (downloadListDetail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                existMap.put(downloadListDetail.getFileName(), downloadListDetail);
            }
        }
        String accNo = task.getAccNo();
        String transDateStr = task.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate transDate = task.getTransDate();
        DetailImpl bankReceiptQuery = new DetailImpl();
        // Start and end are both the task date, so a single day of transactions is queried.
        List<DetailInfo> detailInfoList = bankReceiptQuery.queryTransDetail(accNo, transDate, transDate);
        // 同一订单号（最后主体部分相同），防止重名，最后一节用4位的增量序号
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
        // 调用下载单据接口
        GetBankReceiptFileNameImpl getBankReceiptFile = new GetBankReceiptFileNameImpl();
        // One request object is shared by every transaction; only its params map is replaced on
        // each pass.
        BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                .accNo(accNo)
                .transDate(transDate).build();
        for (DetailInfo detail : detailInfoList) {
            // 生成文件名称
            String fileName = packFileName(accNo, transDateStr, detail, countMap);
            // Duplicate keys get numbered suffixes in arrival order, so a reused name matches the
            // earlier record only when transactions come back in the same order as before.
            if (existMap.containsKey(fileName)) {
                DownloadListDetail downloadListDetail = existMap.get(fileName);
                downloadListDetail.setReceiptJson(detail.getJson());
                result.add(downloadListDetail);
                continue;
            }
            // Any throwable for one transaction is logged and that transaction is skipped, so the
            // loop goes on with the rest.
            try {
                Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(3);
                // 对应交易流水中的：记录更新日期 tr_acdt
                String tr_acdt = detail.getReversed1();
                // 对应交易流水中的：核心流水号 serial_no
                String serial_no = detail.getReversed2();
                // 对应交易流水中的：排序号 account_seq
                String account_seq = detail.getReversed3();
                paramMap.put("tr_acdt", tr_acdt);
                paramMap.put("serial_no", serial_no);
                paramMap.put("account_seq", account_seq);
                bankReceiptRequest.setParamsMap(paramMap);
                BankReceiptResponseEB receiptResponseEB = getBankReceiptFile.doBiz(bankReceiptRequest);
                // A non-success code adds nothing and logs nothing; the transaction is simply left
                // out of the result.
                if (receiptResponseEB.getCode() == BankReceiptResponseEB.ResultEnum.SUCCESS.getCode()) {
                    String receiptFileName = (String) receiptResponseEB.getData();
                    DownloadListDetail downloadListDetail = new DownloadListDetail();
                    downloadListDetail.setFileName(fileName);
                    downloadListDetail.setFileLink(receiptFileName);
                    downloadListDetail.setReceiptJson(detail.getJson());
                    result.add(downloadListDetail);
                }
            } catch (Throwable e) {
                logger.error("调用回单接口异常：" + e.getMessage(), e);
            }
        }
        // An empty result, whether from no transactions or from every call failing, ends the task
        // with an exception instead of a success.
        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("本次任务获取的回单文件列表为空", "BankReceiptFetchListImpl_0", "ebg-receipt-banks-hsb-dc", new Object[ 0]));
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Joins account, date and the three key fields with underscores into a base key, and countMap
     * counts how often each base key was seen in this run. Example: for base A_D_x_y_z the first
     * call returns A_D_x_y_z.pdf, the second A_D_x_y_z_0001.pdf and the third A_D_x_y_z_0002.pdf.
     * A null field is appended as the text null.
     */
    public static String packFileName(String accNo, String transDateStr, DetailInfo detail, Map<String, Integer> countMap) {
        String tr_acdt = detail.getReversed1();
        String serial_no = detail.getReversed2();
        String account_seq = detail.getReversed3();
        StringBuilder sb = new StringBuilder();
        sb.append(accNo).append("_");
        sb.append(transDateStr).append("_");
        sb.append(tr_acdt).append("_");
        sb.append(serial_no).append("_");
        sb.append(account_seq);
        String orderNo = sb.toString();
        if (countMap.containsKey(orderNo)) {
            // 防止同名
            int serial = countMap.get(orderNo) + 1;
            // Stored before formatting so the next duplicate gets the next number; %04d pads to
            // four digits, but larger counts still print in full.
            countMap.put(orderNo, serial);
            sb.append("_").append(String.format("%04d", serial));
        } else {
            // Zero marks the first occurrence, which gets no suffix, so the first duplicate is
            // numbered 0001.
            countMap.put(orderNo, 0);
        }
        sb.append(".pdf");
        return sb.toString();
    }

    public String getDeveloper() {
        return "dev";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return "";
    }

    public boolean isBreak() {
        return true;
    }
}
