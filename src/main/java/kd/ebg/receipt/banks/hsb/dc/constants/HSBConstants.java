/*
 * Business codes, paging running-parameter names, receipt parameter keys and the file-name
 * separator shared by the HSB_DC services.
 */
package kd.ebg.receipt.banks.hsb.dc.constants;

public interface HSBConstants {
    String DETAIL_CODE = "03020104A0261";
    String RECEIPT_CODE = "03020104A0262";

    String TOT_RCRD_CNT = "tot_rcrd_cnt";
    String RCRD_CNT = "rcrd_cnt";

    String SERIAL_NO = "serial_no";
    String ACCOUNT_SEQ = "account_seq";
    String TR_ACDT = "tr_acdt";

    String FILE_SEPERATOR = "_";
}
