/*
 * Checks the HSB_DC metadata after both init calls: its fixed values, that it has no key names,
 * its three handler classes in order, and a property config bound to the same bank version that
 * has only additional items. It also checks that each receipt handler matches just its own task
 * status, and matches neither a request without a status nor null.
 */
package kd.ebg.receipt.banks.hsb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import kd.ebg.receipt.banks.hsb.dc.service.receipt.download.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.fetch.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

import org.junit.jupiter.api.Test;

class HsbDcMetaDataImplTest {
    @Test
    void registersTheBankAndItsHandlers() {
        HsbDcMetaDataImpl meta = new HsbDcMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        assertEquals(Arrays.asList("TCP", 3, "GBK", "徽商银行", "HSB_DC", "HSB", "徽商银行直联版", "徽商银行"),
                Arrays.asList(meta.getExchangeProtocol(), meta.getTimeOut(), meta.getCharSet(), meta.getBankName(),
                        meta.getBankVersionID(), meta.getBankShortName(), meta.getBankVersionName(), meta.getDescription()));
        assertTrue(meta.getKeyNames().isEmpty());
        // Order counts: handlers are run in this order, and a breaking one stops those after it.
        assertEquals(Arrays.asList(FileReceiptImpl.class, BankReceiptFetchListImpl.class, BankReceiptDownloadImpl.class),
                meta.getBizImplClasses());
        BankPropertyConfig config = meta.getPropertyConfig();
        assertEquals(meta.getBankVersionID(), config.getBankVersionID());
        assertEquals(config.getBankAddtionalPropertyConfigItems(), config.getAllPropertyConfigItems());
    }

    @Test
    void eachHandlerMatchesOnlyItsTaskStatus() {
        assertMatchesOnly(new BankReceiptFetchListImpl(), TaskStatus.PROCESSING);
        assertMatchesOnly(new BankReceiptDownloadImpl(), TaskStatus.DOWNLOADING);
    }

    private static void assertMatchesOnly(IBankReceiptHandle handle, TaskStatus status) {
        for (TaskStatus other : TaskStatus.values()) {
            // For every status, match must be true only for the handler's own status.
            assertEquals(other == status, handle.match(BankReceiptHandleRequest.builder().taskStatus(other.getId()).build()));
        }
        assertFalse(handle.match(BankReceiptHandleRequest.builder().build()));
        // A null request gives false rather than an exception.
        assertFalse(handle.match(null));
    }
}
