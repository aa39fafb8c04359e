/*
 * Builds request messages for the bank's XML interface. buildHead makes an ap root whose head
 * block holds fixed channel, signature and attachment flags plus the current date and time. Each
 * pack method adds a body with its query fields, serializes the tree without an XML declaration in
 * the request context's charset, and passes the text to buildCommonMsg for the 00 prefix.
 * packReceiptDetail builds the transaction-detail query, and packOneReceiptDownload builds the
 * single-receipt request keyed by serial_no, account_seq and tr_acdt.
 */
package kd.ebg.receipt.banks.hsb.dc.service.receipt.utils;

import java.time.LocalDate;
import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.hsb.dc.constants.HSBConstants;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;

import org.jdom2.Element;

public class HSB_DC_Packer {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(HSB_DC_Packer.class);

    /**
     * Customer, user, organisation and serial fields are sent empty; tr_acdt and tr_time both come
     * from the same Date, so they describe one instant.
     */
    public static Element buildHead(String tr_code, String req_no, boolean file) {
        Element root = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(head, "tr_code", tr_code);//交易码
        JDomUtils.addChild(head, "cms_corp_no", "");//客户号
        JDomUtils.addChild(head, "user_no", "");//用户号
        JDomUtils.addChild(head, "org_code", "");//机构号
        JDomUtils.addChild(head, "serial_no", "");//请求交易ID
        JDomUtils.addChild(head, "req_no", req_no);//请求交易流水号
        Date now = new Date();
        JDomUtils.addChild(head, "tr_acdt", DateTimeUtils.format(now, "yyyyMMdd"));//交易日期 可选
        JDomUtils.addChild(head, "tr_time", DateTimeUtils.format(now, "HHmmss"));//交易时间 可选
        JDomUtils.addChild(head, "channel", "5");//渠道
        JDomUtils.addChild(head, "sign", "0");//数字签名
        // The file argument only switches file_flag between 1 and 0; both pack methods here pass
        // false.
        if (file) {
            JDomUtils.addChild(head, "file_flag", "1");//附件标志
        } else {
            JDomUtils.addChild(head, "file_flag", "0");//附件标志
        }
        JDomUtils.addChild(head, "reserved", ""); //预留保留字段
        return root;
    }

    /**
     * 在XML报文前拼接固定前缀"00"。
     */
    public static String buildCommonMsg(String xmlStr) throws EBServiceException {

        StringBuilder buffer = new StringBuilder();
        buffer.append("00");//特定的规定
        buffer.append(xmlStr);
        return buffer.toString();

    }

    public static String packReceiptDetail(BankDetailRequest request) {
        // Each call takes a new sequence value as req_no, so two messages built from the same
        // request still differ in their request number.
        Element root = buildHead(HSBConstants.DETAIL_CODE, Sequence.gen18Sequence(), false);
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", request.getAcnt().getAccNo());
        // is_now_day is 1 only when the end date equals the server's current date; the start date
        // is not checked.
        JDomUtils.addChild(body, "is_now_day", request.getEndDate().equals(LocalDate.now())?"1":"0");
        JDomUtils.addChild(body, "bn_prt_flg", "");
        JDomUtils.addChild(body, "prt_flg", "N");
        JDomUtils.addChild(body, "start_date", LocalDateUtil.formatDate(request.getStartDate()));
        JDomUtils.addChild(body, "end_date", LocalDateUtil.formatDate(request.getEndDate()));
        JDomUtils.addChild(body, "tr_type", "1");
        // Both counts are read from the running parameters and sent as empty text when unset; each
        // is read twice, once for the null check and once for the value.
        JDomUtils.addChild(body, "tot_rcrd_cnt", RequestContextUtils.getRunningParam("tot_rcrd_cnt")==null?"":RequestContextUtils.getRunningParam("tot_rcrd_cnt"));
        JDomUtils.addChild(body, "rcrd_cnt", RequestContextUtils.getRunningParam("rcrd_cnt")==null?"":RequestContextUtils.getRunningParam("rcrd_cnt"));
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return buildCommonMsg(xmlStr);
    }

    public static String packOneReceiptDownload(String serial_no, String account_seq, String tr_acdt) throws EBServiceException {
        Element root = buildHead(HSBConstants.RECEIPT_CODE, Sequence.gen18Sequence(), false);
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "serial_no", serial_no);
        JDomUtils.addChild(body, "account_seq", account_seq);
        JDomUtils.addChild(body, "tr_acdt", tr_acdt);
        // The virtual-account flag is always N here.
        JDomUtils.addChild(body, "vrtl_act_flag", "N");
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return buildCommonMsg(xmlStr);
    }
}
