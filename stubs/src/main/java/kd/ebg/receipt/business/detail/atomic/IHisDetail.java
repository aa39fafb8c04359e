package kd.ebg.receipt.business.detail.atomic;

/** Stand-in of the receipt platform (the host), which is not available here. */
public interface IHisDetail extends IDetail {
}
