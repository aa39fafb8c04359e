/*
 * Tests the fetch-list handler against the local bank server, whose page size the base class sets
 * to 2. One test checks the full listing of the day: paging, the file each row links to, the
 * receipt JSON and the reuse of a row already uploaded. Another checks that an unknown account
 * throws ReceiptException. The last checks that a receipt the bank cannot name gives a FAIL code
 * and is left out of the list while the others remain.
 */
package kd.ebg.receipt.banks.hsb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.receipt.banks.hsb.dc.service.receipt.api.GetBankReceiptFileNameImpl;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.fetch.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.Test;

class BankReceiptFetchListImplTest extends BankStandInTest {
    /**
     * File names start with the account, then the day twice as yyyyMMdd, each followed by an
     * underscore; the serial and sequence follow, as in the expected lists below.
     */
    private static final String NAME = ACC + "_20261201_20261201_";

    private static List<String> fileNames(List<DownloadListDetail> rows) {
        return rows.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList());
    }

    @Test
    void listsEveryTransactionOfTheDayOverPagesAndReusesUploadedRows() {
        BankReceiptHandleRequest request = task(TaskStatus.PROCESSING, ACC);
        DownloadListDetail uploaded = new DownloadListDetail();
        uploaded.setRefId(request.getTaskId());
        uploaded.setFileName(NAME + "100002_1.pdf");
        uploaded.setUploadFlag(UploadStatusEnum.UPLOAD_SUCCESS.getId());
        // A row saved for this task as already uploaded, under the second receipt's file name.
        SpringContextUtil.getBean(DownloadListDetailService.class).insert(uploaded);

        List<DownloadListDetail> rows = new BankReceiptFetchListImpl().doBiz(request).getDownloadListDetails();

        // Three transactions over pages of two; the third gives two rows, the second marked _0001.
        assertEquals(Arrays.asList(NAME + "100001_1.pdf", NAME + "100002_1.pdf", NAME + "100003_1.pdf", NAME + "100003_1_0001.pdf"),
                fileNames(rows));
        // The fetch hands back the stored uploaded row itself instead of making a new one.
        assertSame(uploaded, rows.get(1));
        // Each link names a file the bank wrote into its folder during the fetch.
        assertTrue(Files.isRegularFile(bankDir.resolve(rows.get(0).getFileLink())));
        JSONObject paid = JSONObject.parseObject(rows.get(0).getReceiptJson());
        JSONObject received = JSONObject.parseObject(rows.get(1).getReceiptJson());
        // The paying side's receipt is marked D and the receiving side's C, each with its opposite
        // account and a serial_no of the form seen in the file names.
        assertEquals(Arrays.asList("D", "6228000033334444", "100001_1", "C", "6217000055556666", "100002_1"),
                Arrays.asList(paid.get("cdFlag"), paid.get("oppAccNo"), paid.get("serial_no"),
                        received.get("cdFlag"), received.get("oppAccNo"), received.get("serial_no")));
    }

    @Test
    void anAccountTheBankDoesNotKnowEndsInReceiptException() {
        assertThrows(ReceiptException.class, () -> new BankReceiptFetchListImpl().doBiz(task(TaskStatus.PROCESSING, "6228000099999999")));
    }

    @Test
    void aReceiptTheBankCannotNameFailsAndItsRowIsLeftOut() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("serial_no", "999999");
        params.put("account_seq", "1");
        params.put("tr_acdt", "20261201");
        BankReceiptRequest request = BankReceiptRequest.builder().accNo(ACC).transDate(DAY).paramsMap(params).build();
        GetBankReceiptFileNameImpl fileName = new GetBankReceiptFileNameImpl();
        int fail = BankReceiptResponseEB.ResultEnum.FAIL.getCode();
        // A serial the bank does not know gives the FAIL code rather than an exception.
        assertEquals(fail, fileName.doBiz(request).getCode());
        // Even a success head gives FAIL when the answer names no file.
        assertEquals(fail, fileName.parse(request, "<ap><head><succ_flag>0</succ_flag><ret_code>0000</ret_code></head>"
                + "<body><file_name/></body></ap>").getCode());

        // The bank cannot write the receipt of 100001 where a folder stands in its way.
        Files.createDirectories(bankDir.resolve("receipt_20261201_100001_1.txt"));
        // One receipt failing drops only its row; the other three are still listed.
        List<DownloadListDetail> rows = new BankReceiptFetchListImpl().doBiz(task(TaskStatus.PROCESSING, ACC)).getDownloadListDetails();
        assertEquals(Arrays.asList(NAME + "100002_1.pdf", NAME + "100003_1.pdf", NAME + "100003_1_0001.pdf"), fileNames(rows));
    }
}
