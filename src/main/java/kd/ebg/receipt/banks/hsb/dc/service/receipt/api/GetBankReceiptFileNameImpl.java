/*
 * Asks the bank for the name of one receipt file. pack reads the serial number, account sequence
 * and accounting date from the request parameter map and passes them to HSB_DC_Packer. parse
 * checks the response head and returns success carrying the trimmed file_name from the body. It
 * fails on a bad head or on a missing or blank name.
 */
package kd.ebg.receipt.banks.hsb.dc.service.receipt.api;

import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.hsb.dc.constants.HSBConstants;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.utils.HSB_DC_Packer;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.utils.HSB_DC_Parser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

import org.jdom2.Element;

public class GetBankReceiptFileNameImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(GetBankReceiptFileNameImpl.class);

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        Map<String, Object> paramMap = bankReceiptRequest.getParamsMap();
        // Values are cast straight to String, so callers must store strings (or null) under these
        // keys; any other type throws ClassCastException.
        String serial_no = (String) paramMap.get(HSBConstants.SERIAL_NO);
        String account_seq = (String) paramMap.get(HSBConstants.ACCOUNT_SEQ);
        String tr_acdt = (String) paramMap.get(HSBConstants.TR_ACDT);
        return HSB_DC_Packer.packOneReceiptDownload(serial_no, account_seq, tr_acdt);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        String encoding = RequestContextUtils.getCharset();
        // Same <ap> trimming as the detail parse; the marker must be present or substring throws.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);
        Element head = JDomUtils.getUnNullChildElement(root, "head");
        if(!HSB_DC_Parser.checkResponseHeader(head)) {
            return BankReceiptResponseEB.fail();
        }
        Element body = JDomUtils.getUnNullChildElement(root, "body");
        // getChildTextTrim gives null when file_name is absent; isNotEmpty treats that the same as
        // a blank name, so the result is a failure.
        String fileName = body.getChildTextTrim("file_name");
        if(EBGStringUtils.isNotEmpty(fileName)) {
            return BankReceiptResponseEB.success(fileName);
        } else {
            return BankReceiptResponseEB.fail();
        }
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // RECEIPT_CODE marks this call apart from the detail query, which uses DETAIL_CODE.
        return HSBConstants.RECEIPT_CODE;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same form-encoded headers and charset as the detail query.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", RequestContextUtils.getCharset());
    }
}
