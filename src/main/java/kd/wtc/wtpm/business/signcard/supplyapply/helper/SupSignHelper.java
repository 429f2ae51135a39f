/*
 * Finds a supplementary-sign bill by id in the self-service entity and then in the for-others
 * entity.
 */
package kd.wtc.wtpm.business.signcard.supplyapply.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** 补签单据查询 */
public class SupSignHelper {

    private SupSignHelper() {
    }

    // 按 id 查本人补签单，没有再查为他人补签单
    public static DynamicObject querySupSignBillById(Long id) {
        // null and 0 count as no bill and cause no query.
        if (id == null || id == 0L) {
            return null;
        }
        DynamicObject bill = new HRBaseServiceHelper("wtpm_supsignself").queryOne(id);
        return bill != null ? bill : new HRBaseServiceHelper("wtpm_supsignpc").queryOne(id);
    }
}
