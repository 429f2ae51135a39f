// Stand-in for the host platform's class kd.wtc.wtbs.business.helper.WTCTaskServiceHelper.
package kd.wtc.wtbs.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;

public final class WTCTaskServiceHelper {

    private WTCTaskServiceHelper() {
    }

    public static WTCCalTaskEntity loadTaskByTaskId(String category, long taskId, QFilter[] customFilters) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("id", "=", taskId));
        filters.addAll(Arrays.asList(customFilters));
        DynamicObject task = new HRBaseServiceHelper(category + "task").loadDynamicObject(filters.toArray(new QFilter[0]));
        return task == null ? null : new WTCCalTaskEntity(task);
    }
}
