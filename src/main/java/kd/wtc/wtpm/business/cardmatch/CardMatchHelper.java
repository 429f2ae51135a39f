/*
 * Prepares the inputs of a card-matching task. getReRunFileBoIds reads the attendance file ids
 * recorded in a task's detail rows and can narrow them to a caller's set. getTaskCustomParams
 * packs the task settings into a map. Its output can feed the reRunFileBoIds argument.
 */
package kd.wtc.wtpm.business.cardmatch;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 取卡匹配任务辅助类
 */
public class CardMatchHelper {

    // 任务的考勤档案，传入集合时只保留其中的档案
    public static Set<Long> getReRunFileBoIds(long taskId, Set<Long> attFileBoIds) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtpm_cardmatchtaskdetail");
        // Ids of 0 are dropped, and the Set removes duplicates when several detail rows share one
        // file.
        Set<Long> fileBoIds = Arrays.stream(helper.queryOriginalArray("attfileboid", new QFilter[]{new QFilter("taskid", "=", taskId)}))
                .map(row -> row.getLong("attfileboid")).filter(id -> id != 0L).collect(Collectors.toSet());
        if (attFileBoIds != null) {
            // retainAll keeps only the intersection, so an empty set passed in gives an empty
            // result, while null means no narrowing.
            fileBoIds.retainAll(attFileBoIds);
        }
        return fileBoIds;
    }

    // 匹配任务参数，只放非空的值
    public static Map<String, Object> getTaskCustomParams(long orgId, Date startDate, Date endDate, String version,
                                                          Set<Long> attFileBoIds, Set<Long> reRunFileBoIds, Set<Long> adminOrgIds) {
        // orgId is always present because it is a primitive; the other keys are absent, not mapped
        // to null, when their argument is null.
        Map<String, Object> params = new HashMap<>(8);
        params.put("orgId", orgId);
        putIfNotNull(params, "startDate", startDate);
        putIfNotNull(params, "endDate", endDate);
        putIfNotNull(params, "version", version);
        putIfNotNull(params, "attFileBoIds", attFileBoIds);
        putIfNotNull(params, "reRunFileBoIds", reRunFileBoIds);
        putIfNotNull(params, "adminOrgIds", adminOrgIds);
        return params;
    }

    private static void putIfNotNull(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
