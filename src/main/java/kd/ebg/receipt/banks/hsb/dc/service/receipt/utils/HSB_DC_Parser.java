/*
 * Checks a bank response head, accepting it only when succ_flag is 0 and ret_code is 0000;
 * otherwise it logs the code, message and extra info at info level and returns false.
 */
package kd.ebg.receipt.banks.hsb.dc.service.receipt.utils;

import kd.ebg.egf.common.log.EBGLogger;

import org.jdom2.Element;

public class HSB_DC_Parser {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(HSB_DC_Parser.class);

    public static boolean checkResponseHeader(Element head) {
        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");
        String ext_info = head.getChildTextTrim("ext_info");
        // A missing child reads as null, so the joined text starts with null and the check fails.
        if (!"0_0000".equals(succ_flag + "_" + ret_code)) {
            logger.info("接口响应错误：错误码：{}-错误描述：{}-附加信息：{}", ret_code, ret_info, ext_info);
            return false;
        }
        return true;
    }
}
