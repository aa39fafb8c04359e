/*
 * Builds and parses the paged transaction-detail query. pack hands request building to
 * HSB_DC_Packer. parse drops anything before the <ap> XML root and checks the head with
 * HSB_DC_Parser, then turns each dto element into a DetailInfo. Each DetailInfo's reserved fields
 * and JSON carry the keys needed to identify a receipt. Paging counts records: the current page is
 * a record offset starting at 0. parse advances that offset and stores the total and the new
 * offset as running parameters.
 */
package kd.ebg.receipt.banks.hsb.dc.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.hsb.dc.constants.HSBConstants;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.utils.HSB_DC_Packer;
import kd.ebg.receipt.banks.hsb.dc.service.receipt.utils.HSB_DC_Parser;
import kd.ebg.receipt.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.receipt.business.detail.atomic.IDetail;
import kd.ebg.receipt.business.detail.atomic.IHisDetail;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;
import kd.ebg.receipt.business.detail.bank.EBBankDetailResponse;
import kd.ebg.receipt.common.framework.match.MatchRule;
import kd.ebg.receipt.common.model.DetailInfo;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    @Override
    public String pack(BankDetailRequest bankRequest) {
        return HSB_DC_Packer.packReceiptDetail(bankRequest);
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankRequest, String responseStr) {
        EBBankDetailResponse response = new EBBankDetailResponse();

        // The response always carries this list, even when empty.
        List<DetailInfo> detailInfoList = new ArrayList<>(1);
        response.setDetails(detailInfoList);
        // Starts as the last page, so every early return (bad header, no dto rows) stops paging.
        this.setLastPage(true);

        String encoding = RequestContextUtils.getCharset();
        // The response must contain <ap>; otherwise indexOf gives -1 and substring throws.
        responseStr = responseStr.substring(responseStr.indexOf("<ap>"));
        Element root = JDomUtils.string2Root(responseStr, encoding);
        Element head = JDomUtils.getUnNullChildElement(root, "head");
        if (!HSB_DC_Parser.checkResponseHeader(head)) {
            return response;
        }
        Element body = JDomUtils.getUnNullChildElement(root, "body");
        Element dtos = JDomUtils.getUnNullChildElement(body, "dtos");
        List<Element> lists = dtos.getChildren("dto");
        if (lists == null || lists.size() <= 0) {
            return response;
        }
        // Keeps the last non-null total_count seen across rows; it stays 0 when no row has one,
        // which makes this the last page.
        int total = 0;
        for (Element element : lists) {
            String total_count = element.getChildTextTrim("total_count");
            if (total_count != null) {
                // A non-numeric total_count throws NumberFormatException and aborts the parse.
                total = Integer.parseInt(total_count);
            }
            String tr_acdt = element.getChildTextTrim("tr_acdt");
            String serial_no = element.getChildTextTrim("serial_no");
            String account_seq = element.getChildTextTrim("account_seq");
            String crdr_flag = element.getChildTextTrim("crdr_flag");
            String pay_acct_no = element.getChildTextTrim("pay_acct_no");
            String rcv_acno = element.getChildTextTrim("rcv_acno");
            DetailInfo detailInfo = new DetailInfo();
            // Accounting date, serial number and account sequence are the same three values that
            // GetBankReceiptFileNameImpl.pack reads under the HSBConstants keys.
            detailInfo.setReversed1(tr_acdt);
            detailInfo.setReversed2(serial_no);
            detailInfo.setReversed3(account_seq);
            String json = MatchRule.getInstance().getDetailJsonWithStructuredData(element);
            JSONObject jsonObject = JSONObject.parseObject(json);
            jsonObject.put("cdFlag", crdr_flag);
            // The counterparty is the side that is not the queried account: if the payer equals
            // our account number the receiver is used, otherwise the payer.
            jsonObject.put("oppAccNo", Objects.equals(pay_acct_no, bankRequest.getAcnt().getAccNo()) ?
                    rcv_acno : pay_acct_no);
            // Serial number and account sequence are joined with the same "_" as FILE_SEPERATOR,
            // e.g. 1001 and 2 become 1001_2.
            jsonObject.put("serial_no", String.format("%s_%s", serial_no, account_seq));
            detailInfo.setJson(jsonObject.toJSONString());
            detailInfoList.add(detailInfo);
        }
        // Example: offset 0 with 20 rows and total 45 gives 20 < 45, so another page. Offset 20
        // gives 40 < 45, another page. Offset 40 with 5 rows gives 45, which is not less than 45,
        // so this stays the last page.
        int currentPage = Integer.parseInt(this.getCurrentPage());
        int nextCurrentPage = currentPage + lists.size();
        if (nextCurrentPage < total) {
            this.setLastPage(false);
            this.setCurrentPage(nextCurrentPage);
            RequestContextUtils.setRunningParam(HSBConstants.TOT_RCRD_CNT, Integer.toString(total));
            RequestContextUtils.setRunningParam(HSBConstants.RCRD_CNT, Integer.toString(nextCurrentPage));
        }
        return response;
    }

    @Override
    public int getFirstPage() {
        // Pages are record offsets, so the first request starts at record 0.
        return 0;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return HSBConstants.DETAIL_CODE;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Both headers go on every request; the encoding header uses the request context charset,
        // the same one parse uses to read the response.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
        factory.setHttpHeader("Content-Encoding", RequestContextUtils.getCharset());
    }
}
