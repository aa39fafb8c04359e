package kd.ebg.egf.common.framework.bank.api;

/** Stand-in of the receipt platform (the host), which is not available here. */
public interface IBankService {
    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
