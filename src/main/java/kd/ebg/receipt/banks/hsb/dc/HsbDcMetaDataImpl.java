/*
 * Registers the HSB_DC direct-connect receipt integration with the metadata framework. It lists
 * the services for the detail query, the receipt list fetch and the file download, and supplies
 * the matching property config. It also sets connection defaults and display metadata. The version
 * ID set in metaDataInit is the same one BankBusinessConfig returns, so the two must change
 * together.
 */
package kd.ebg.receipt.banks.hsb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.download.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.fetch.BankReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

/**
 * 徽商银行直联回单配置
 */
public class HsbDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                FileReceiptImpl.class
                ,BankReceiptFetchListImpl.class
                ,BankReceiptDownloadImpl.class
        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public void baseConfigInit() {
        // Connection defaults: TCP exchange protocol, a timeout value of 3 and the GBK character
        // set.
        setExchangeProtocol("TCP");
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        // Bank name and description use the same resource key HsbDcMetaDataImpl_0, so they always
        // show the same localized text.
        setBankName(ResManager.loadKDString("徽商银行", "HsbDcMetaDataImpl_0", "ebg-receipt-banks-hsb-dc", new Object[0]));
        setBankVersionID("HSB_DC");
        setBankShortName("HSB");
        setBankVersionName(ResManager.loadKDString("徽商银行直联版", "HsbDcMetaDataImpl_1", "ebg-receipt-banks-hsb-dc", new Object[0]));
        setDescription(ResManager.loadKDString("徽商银行", "HsbDcMetaDataImpl_0", "ebg-receipt-banks-hsb-dc", new Object[0]));
        setKeyNames(Lists.newArrayList());
    }
}
