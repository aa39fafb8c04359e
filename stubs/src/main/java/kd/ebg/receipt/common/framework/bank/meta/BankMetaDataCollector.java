package kd.ebg.receipt.common.framework.bank.meta;

import java.util.List;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

/** Stand-in of the receipt platform (the host), which is not available here. */
public interface BankMetaDataCollector {
    List<Class<? extends IBankService>> getBizImplClasses();

    BankPropertyConfig getPropertyConfig();
}
