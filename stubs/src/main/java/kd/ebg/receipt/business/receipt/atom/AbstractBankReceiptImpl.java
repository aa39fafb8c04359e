/*
 * doBiz makes one exchange: pack, send through a freshly configured ConnectionFactory, then parse.
 */
package kd.ebg.receipt.business.receipt.atom;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;

/** Stand-in of the receipt platform (the host), which is not available here. */
public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    public abstract String pack(BankReceiptRequest request);

    public abstract BankReceiptResponseEB parse(BankReceiptRequest request, String response);

    public abstract void configFactory(ConnectionFactory factory);

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(pack(request)));
    }
}
