/*
 * queryTransDetail sends one request per round with a fresh ConnectionFactory, starting at
 * getFirstPage, and repeats while isSupportPage is true and parse has not called
 * setLastPage(true).
 */
package kd.ebg.receipt.business.detail.atomic;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.detail.bank.BankDetailRequest;
import kd.ebg.receipt.business.detail.bank.EBBankDetailResponse;
import kd.ebg.receipt.common.model.DetailInfo;

/** Stand-in of the receipt platform (the host), which is not available here. */
public abstract class AbstractDetailImpl implements IDetail {
    private boolean lastPage;
    private int currentPage;

    public abstract String pack(BankDetailRequest request);

    public abstract EBBankDetailResponse parse(BankDetailRequest request, String response);

    public abstract int getFirstPage();

    public abstract boolean isSupportPage();

    public abstract void configFactory(ConnectionFactory factory);

    @Override
    public List<DetailInfo> queryTransDetail(String accNo, LocalDate startDate, LocalDate endDate) {
        BankDetailRequest request = new BankDetailRequest(new BankDetailRequest.Acnt(accNo), startDate, endDate);
        List<DetailInfo> details = new ArrayList<>();
        setCurrentPage(getFirstPage());
        do {
            ConnectionFactory factory = new ConnectionFactory();
            configFactory(factory);
            details.addAll(parse(request, factory.send(pack(request))).getDetails());
        } while (isSupportPage() && !lastPage);
        return details;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public String getCurrentPage() {
        return String.valueOf(currentPage);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
