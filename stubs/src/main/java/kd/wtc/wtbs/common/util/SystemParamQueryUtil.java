// Stand-in for the host platform's class kd.wtc.wtbs.common.util.SystemParamQueryUtil.
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;

public final class SystemParamQueryUtil {

    private SystemParamQueryUtil() {
    }

    public static BillSystemParam getBillSystemParam() {
        DynamicObject[] rows = new HRBaseServiceHelper("wtbs_billsystemparam").loadDynamicObjectArray(new QFilter[0]);
        if (rows == null || rows.length == 0) {
            return new BillSystemParam("1", false, 30);
        }
        DynamicObject row = rows[0];
        String systemDes = row.getString("systemdes");
        int rangeDays = row.get("defaultrangedays") == null ? 30 : row.getInt("defaultrangedays");
        return new BillSystemParam(WTCStringUtils.isEmpty(systemDes) ? "1" : systemDes,
                row.getBoolean("allowfuturesign"), rangeDays);
    }
}
