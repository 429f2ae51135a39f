// Stand-in for the host platform's class kd.hr.expt.core.HRExportRunner.
package kd.hr.expt.core;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;

public final class HRExportRunner {

    private HRExportRunner() {
    }

    public static List<DynamicObject> run(HRExportPlugin plugin, List<DynamicObject> dataList) {
        AfterQueryDataEventArgs args = new AfterQueryDataEventArgs(dataList);
        plugin.afterQueryData(args);
        return args.getDataList();
    }
}
