// Stand-in for the host platform's enum kd.wtc.wtbs.common.enums.bill.BillTypeEnum.
package kd.wtc.wtbs.common.enums.bill;

import kd.bos.dataentity.resource.ResManager;

public enum BillTypeEnum {
    SUPPLEMENTBILL("补签", "BillTypeEnum_0"),
    EVECTIONBILL("出差", "BillTypeEnum_1");

    private final String billName;

    private final String resId;

    BillTypeEnum(String billName, String resId) {
        this.billName = billName;
        this.resId = resId;
    }

    public String getBillName() {
        return ResManager.loadKDString(billName, resId, "wtc-wtbs-common");
    }
}
