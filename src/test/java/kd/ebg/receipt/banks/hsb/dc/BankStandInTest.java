/*
 * Base of the handler tests. Before each test it loads conf/hsb-dc.properties and moves the bank's
 * file folder, the front proxy path and the backup root into a fresh temporary folder. It then
 * starts HsbBankStandIn on free ports and saves the settings to a file named by the
 * EBConfigBuilder.SETTINGS system property. After each test the bank is closed and the property
 * cleared. The task helper saves a task for the fixed day and builds the matching request.
 */
package kd.ebg.receipt.banks.hsb.dc;

import hsb.bank.HsbBankStandIn;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.receipt.DownloadListTask;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs each test against the bank stand-in on free loopback ports, two records an answer, with folders of its own. */
abstract class BankStandInTest {
    static final String ACC = "6228000011112222";
    static final LocalDate DAY = LocalDate.of(2026, 12, 1);
    /**
     * Task ids keep rising across all tests in the run, so no two tests share a task id.
     */
    private static final AtomicLong TASK_IDS = new AtomicLong();
    /**
     * JUnit makes a new folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;
    Path bankDir;
    Properties settings = new Properties();
    HsbBankStandIn bank;

    @BeforeEach
    void startBank() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("conf/hsb-dc.properties"))) {
            settings.load(reader);
        }
        bankDir = dir.resolve("bank");
        settings.setProperty("bankFileDir", bankDir.toString());
        settings.setProperty("frontProxyPath", bankDir.toString());
        settings.setProperty("backupRoot", dir.resolve("bak").toString());
        // A page of two forces the fetch to page through the bank's answer.
        settings.setProperty("pageSize", "2");
        // Port 0 lets the system pick free ports; the real ones are read back once the bank has
        // bound them.
        settings.setProperty("frontPort", "0");
        settings.setProperty("ftpPort", "0");
        bank = new HsbBankStandIn(settings);
        settings.setProperty("frontPort", String.valueOf(bank.getFrontPort()));
        settings.setProperty("ftpPort", String.valueOf(bank.getSftpPort()));
        // Saved only after the real ports are known, since the plug-in reads this file to reach
        // the bank.
        saveSettings();
        // The login matches the bankLoginId that task puts into each request.
        RequestContextUtils.setContext("GBK", "test_login");
    }

    void saveSettings() throws IOException {
        Path file = dir.resolve("settings.properties");
        try (Writer writer = Files.newBufferedWriter(file)) {
            settings.store(writer, null);
        }
        // Tests call this again after changing a setting, so the file is rewritten and the
        // property set anew.
        System.setProperty(EBConfigBuilder.SETTINGS, file.toString());
    }

    @AfterEach
    void stopBank() throws IOException {
        bank.close();
        // Clearing the property keeps the next test from reading this test's deleted settings
        // file.
        System.clearProperty(EBConfigBuilder.SETTINGS);
    }

    /** Puts a new task into the task service and gives the request the host makes for it. */
    static BankReceiptHandleRequest task(TaskStatus status, String accNo) {
        DownloadListTask task = new DownloadListTask();
        task.setId(TASK_IDS.incrementAndGet());
        task.setAccNo(accNo);
        task.setTransDate(DAY);
        SpringContextUtil.getBean(DownloadTaskService.class).save(task);
        return BankReceiptHandleRequest.builder().taskStatus(status.getId()).taskId(task.getId()).accNo(accNo)
                .transDate(DAY).bankVersionId("HSB_DC").bankLoginId("test_login").build();
    }
}
