// Stand-in for the host platform's class kd.hr.impt.common.plugin.AfterParseBillDataEventArgs.
package kd.hr.impt.common.plugin;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;

public class AfterParseBillDataEventArgs {

    private final List<ImportBillData> billDataList;

    public AfterParseBillDataEventArgs(List<ImportBillData> billDataList) {
        this.billDataList = billDataList;
    }

    public List<ImportBillData> getBillDataList() {
        return billDataList;
    }
}
