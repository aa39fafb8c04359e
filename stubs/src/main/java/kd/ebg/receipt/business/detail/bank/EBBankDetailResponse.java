package kd.ebg.receipt.business.detail.bank;

import java.util.List;

import kd.ebg.receipt.common.model.DetailInfo;

import lombok.Data;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Data
public class EBBankDetailResponse {
    private List<DetailInfo> details;
}
