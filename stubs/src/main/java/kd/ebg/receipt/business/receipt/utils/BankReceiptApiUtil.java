package kd.ebg.receipt.business.receipt.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import lombok.AllArgsConstructor;

/** Stand-in of the receipt platform (the host), which is not available here. */
@AllArgsConstructor
public class BankReceiptApiUtil {
    private final String accNo;
    private final LocalDate transDate;

    /** Fetches fileLink from the front proxy's path into localDir under the same name; false when it is not there. */
    public boolean downloadReceiptFileWithPath(String frontProxyPath, String fileLink, String localDir) throws IOException {
        Path source = Paths.get(frontProxyPath, fileLink);
        if (!Files.isRegularFile(source)) {
            return false;
        }
        Files.copy(source, Paths.get(localDir, fileLink));
        return true;
    }
}
