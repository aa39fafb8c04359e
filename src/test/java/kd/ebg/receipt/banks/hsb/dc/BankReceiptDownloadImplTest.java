/*
 * Tests the download handler against the local bank server of the base class. Each test first
 * calls listed, which runs the fetch-list handler for the day, inserts its rows as the host would
 * and reads them back into listed. It then hands back the same request switched to DOWNLOADING.
 * The tests check that files land in the backup folder under each row's file name, that uploaded
 * rows and files already present are left alone, that an unknown link fails, and that a dropped
 * SFTP session is recovered and closed.
 */
package kd.ebg.receipt.banks.hsb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.ChannelSftp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import kd.ebg.receipt.banks.hsb.dc.service.receipt.download.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.fetch.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class BankReceiptDownloadImplTest extends BankStandInTest {
    private final DownloadListDetailService rows = SpringContextUtil.getBean(DownloadListDetailService.class);
    /**
     * Holds the very objects the row service keeps, so a test can change a row in place before the
     * download and the handler sees the change.
     */
    private List<DownloadListDetail> listed;

    /** Lists the day's receipts as the fetch-list job does, saves the rows as the host does and asks for their download. */
    private BankReceiptHandleRequest listed(String way) throws IOException {
        // The achieve way is written into the settings file before fetching, so the handlers read
        // the chosen way.
        settings.setProperty("receiptAchieveWay", way);
        saveSettings();
        BankReceiptHandleRequest fetch = task(TaskStatus.PROCESSING, ACC);
        for (DownloadListDetail row : new BankReceiptFetchListImpl().doBiz(fetch).getDownloadListDetails()) {
            row.setRefId(fetch.getTaskId());
            row.setAccNo(ACC);
            row.setTransDate(DAY);
            row.setUploadFlag(UploadStatusEnum.NOT_UPLOAD.getId());
            rows.insert(row);
        }
        listed = rows.selectByRefId(fetch.getTaskId());
        // Reusing the fetch request keeps the task id, so the download handler finds the rows
        // saved under it; only the status changes, so that this handler matches.
        fetch.setTaskStatus(TaskStatus.DOWNLOADING.getId());
        return fetch;
    }

    private Path backup() {
        // Backup folder under the backup root: bank version, account, then the day as yyyyMMdd.
        return dir.resolve("bak/HSB_DC/" + ACC + "/20261201");
    }

    @ParameterizedTest
    @ValueSource(strings = {"sftp", "bank_login"})
    void downloadsEachFileUnderItsName(String way) throws IOException {
        List<DownloadListDetail> result = new BankReceiptDownloadImpl().doBiz(listed(way)).getDownloadListDetails();
        // The download returns the listed rows, in the same order.
        assertEquals(listed, result);
        for (DownloadListDetail row : result) {
            // The bank's file, found by its link, must match the backup copy, found by the row's
            // file name.
            assertEquals(new String(Files.readAllBytes(bankDir.resolve(row.getFileLink())), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(backup().resolve(row.getFileName())), StandardCharsets.UTF_8));
        }
        // No copy is kept under the bank's own file name.
        assertFalse(Files.exists(backup().resolve(result.get(0).getFileLink())));
    }

    @Test
    void uploadedRowsAndFilesAlreadyThereAreNotFetchedAgain() throws IOException {
        BankReceiptHandleRequest request = listed("sftp");
        listed.get(0).setUploadFlag(UploadStatusEnum.UPLOAD_SUCCESS.getId());
        Files.createDirectories(backup());
        Files.write(backup().resolve(listed.get(1).getFileName()), "kept".getBytes(StandardCharsets.UTF_8));
        // Both links point at nothing on the bank's side, so fetching either row would throw; the
        // test passing shows that neither row was fetched.
        listed.get(0).setFileLink("not_at_the_bank.txt");
        listed.get(1).setFileLink("not_at_the_bank.txt");

        List<DownloadListDetail> result = new BankReceiptDownloadImpl().doBiz(request).getDownloadListDetails();
        // An uploaded row is still returned, as the same object.
        assertSame(listed.get(0), result.get(0));
        assertFalse(Files.exists(backup().resolve(listed.get(0).getFileName())));
        // The file already there keeps its content and is not overwritten.
        assertEquals(Collections.singletonList("kept"), Files.readAllLines(backup().resolve(listed.get(1).getFileName())));
    }

    @Test
    void aLinkTheBankDoesNotHaveEndsInReceiptException() throws IOException {
        BankReceiptHandleRequest request = listed("sftp");
        listed.get(2).setFileLink("not_at_the_bank.txt");
        ReceiptException e = assertThrows(ReceiptException.class, () -> new BankReceiptDownloadImpl().doBiz(request));
        // The exception message names the link that could not be found.
        assertTrue(e.getMessage().contains("not_at_the_bank.txt"));
    }

    @Test
    void aSessionDroppedPartwayIsReopenedOnceAndClosed() throws Exception {
        BankReceiptHandleRequest request = listed("sftp");
        // This subclass closes the SFTP channel right after the first row, so the later rows need
        // a new session.
        new BankReceiptDownloadImpl() {
            @Override
            public boolean download(DownloadListDetail detail, String bakFilePath, String bankLogin, BankFtpProperties properties, ChannelSftp sftp) {
                boolean done = super.download(detail, bakFilePath, bankLogin, properties, sftp);
                if (detail == listed.get(0)) {
                    sftp.disconnect();
                }
                return done;
            }
        }.doBiz(request);
        // Waits up to 50 × 100 ms, five seconds in all, since the server may count a session as
        // ended only some time after the client closed it.
        for (int i = 0; i < 50 && bank.getSftpSessionCount() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, bank.getSftpSessionCount());
        // The fourth row still arrived, so a new session was opened after the drop.
        assertTrue(Files.exists(backup().resolve(listed.get(3).getFileName())));
    }
}
