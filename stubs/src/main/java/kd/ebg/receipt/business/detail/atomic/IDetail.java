package kd.ebg.receipt.business.detail.atomic;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.common.model.DetailInfo;

/** Stand-in of the receipt platform (the host), which is not available here. */
public interface IDetail extends IBankService {
    List<DetailInfo> queryTransDetail(String accNo, LocalDate startDate, LocalDate endDate);
}
