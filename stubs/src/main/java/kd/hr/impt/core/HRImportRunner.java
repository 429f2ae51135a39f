// Stand-in for the host platform's class kd.hr.impt.core.HRImportRunner.
package kd.hr.impt.core;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.plugin.AfterLoadStartPageEventArgs;
import kd.hr.impt.common.plugin.AfterParseBillDataEventArgs;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hr.impt.core.validate.AbstractValidateHandler;

public final class HRImportRunner {

    private HRImportRunner() {
    }

    public static ImportLog run(HRImportPlugin plugin, String listPageId, List<ImportBillData> billDataList, List<DynamicObject> bills) {
        plugin.afterParseBillData(new AfterParseBillDataEventArgs(billDataList));
        AfterLoadStartPageEventArgs startArgs = new AfterLoadStartPageEventArgs(listPageId);
        plugin.afterLoadStartPage(startArgs);
        BeforeInitValidatorEventArgs validatorArgs = new BeforeInitValidatorEventArgs(startArgs.getExtParams());
        plugin.beforeInitValidator(validatorArgs);
        ImportLog importLog = new ImportLog();
        for (AbstractValidateHandler handler : validatorArgs.getValidators().values()) {
            handler.validate(billDataList, importLog);
        }
        List<DynamicObject> validBills = new ArrayList<>();
        for (int index = 0; index < billDataList.size(); index++) {
            if (!importLog.hasRowError(billDataList.get(index))) {
                validBills.add(bills.get(index));
            }
        }
        plugin.beforeCallOperation(new BeforeCallOperationEventArgs(validBills));
        return importLog;
    }
}
