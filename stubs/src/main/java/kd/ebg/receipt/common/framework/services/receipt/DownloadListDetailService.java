package kd.ebg.receipt.common.framework.services.receipt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class DownloadListDetailService {
    private final List<DownloadListDetail> rows = new CopyOnWriteArrayList<>();

    public void insert(DownloadListDetail row) {
        rows.add(row);
    }

    public List<DownloadListDetail> selectByRefId(long refId) {
        return rows.stream().filter(row -> row.getRefId() == refId).collect(Collectors.toList());
    }
}
