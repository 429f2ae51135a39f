/*
 * Rewrites the rows of a supplementary-sign export so that each exported bill is replaced by its
 * change chain, with each member labelled with its own changenum text. The exported rows give leaf
 * ids and their originalid. All wtpm_supsignpc bills sharing those originalids are loaded in one
 * query and grouped by originalid. Each group is ordered with the highest id first, passed through
 * leafFilter for its leaf when it has more than one bill, and relabelled. The regrouped bills then
 * replace the export's data list.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtpm.business.signcard.SupSignChangeService;

public class SupSignOtherHRExportPlugin implements HRExportPlugin {
    @Override
    public void afterQueryData(AfterQueryDataEventArgs args) {
        HRExportPlugin.super.afterQueryData(args);

        List<DynamicObject> dataList = args.getDataList();
        if (WTCCollections.isEmpty(dataList)) {
            return;
        }
        DynamicObject[] dataArr = dataList.toArray(new DynamicObject[0]);
        if (dataArr.length > 0) {
            // 控制每个变更链展示不同的 changenum 值
            Map<Long, Long> leafBillIdMap = new LinkedHashMap<>(dataArr.length);
            Arrays.stream(dataArr).forEach(dy -> {
                leafBillIdMap.put(dy.getLong("id"), dy.getLong("originalid"));
            });
            // 其中包含了叶子单据
            DynamicObject[] resultDys = HRBaseServiceHelper.create("wtpm_supsignpc")
                    .loadDynamicObjectArray(new QFilter("originalid", "in", leafBillIdMap.values()).toArray());
            List<DynamicObject> result = new ArrayList<>(resultDys.length);
            Map<Long, List<DynamicObject>> dyMapByOriginalId = Arrays.stream(resultDys)
                    .collect(Collectors.groupingBy(dy -> dy.getLong("originalid")));
            leafBillIdMap.forEach((leafId, originalId) -> {
                List<DynamicObject> dys = dyMapByOriginalId.get(originalId);
                // 按 id 升序排列 -> 倒序
                dys.sort(Comparator.comparing(e -> e.getLong("id")));
                Collections.reverse(dys);
                if (WTCCollections.isNotEmpty(dys)) {
                    if (dys.size() > 1) {
                        // A group with more than one bill is narrowed by leafFilter using this
                        // leaf id; a lone bill skips the filter.
                        dys = BillCommonService.getInstance().leafFilter(leafId, dys, WTCBillChangeEnum.BUSTRIP);
                    }
                    // 根据 changeNum 不停的改变 changenum
                    int changeNum = dys.size() - 1;
                    for (DynamicObject dy : dys) {
                        if (dy.containsProperty("changenum")) {
                            String changeNumStr;
                            if (changeNum > 0) {
                                changeNumStr = SupSignChangeService.getInstance().billName(changeNum--);
                            } else {
                                changeNumStr = SupSignChangeService.getInstance().billName();
                            }
                            dy.set("changenum", changeNumStr);
                        }
                    }
                    result.addAll(dys);
                }
            });
            // The export now holds the regrouped chains in place of the queried rows.
            args.setDataList(result);
        }
    }
}
