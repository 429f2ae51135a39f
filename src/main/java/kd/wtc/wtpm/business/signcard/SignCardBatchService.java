/*
 * Two separate helpers for batch bills. One builds a data-permission filter for base-data pickers.
 * The other finds the earliest and latest sign dates over a bill's detail rows.
 */
package kd.wtc.wtpm.business.signcard;

import java.util.Date;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 补签/补卡批量处理服务
 */
public class SignCardBatchService {

    // 基础资料F7的数据权限：当前用户在该应用、实体下有权限的组织
    public static QFilter getDataRuleForBdProp(String propName, String entityId, String appId) {
        long userId = RequestContext.get().getCurrUserId();
        // Restricts org.id to the orgs PermissionServiceHelper returns for this user, app and
        // entity.
        return new QFilter("org.id", "in", PermissionServiceHelper.getPermOrgs(userId, appId, entityId));
    }

    // 单据补签明细的最早和最晚补签日期
    public static Tuple<Date, Date> getBatchApplyDateRange(DynamicObject billDataEntity) {
        Date startDate = null;
        Date endDate = null;
        // Reads the supsigninfo collection, not entryentity. Rows without a sign date are skipped,
        // and if none has one both ends are null. Example: sign dates on day 3, day 1 and none
        // give start day 1 and end day 3.
        for (DynamicObject row : billDataEntity.getDynamicObjectCollection("supsigninfo")) {
            Date signDate = row.getDate("signdate");
            if (Objects.isNull(signDate)) {
                continue;
            }
            if (startDate == null || signDate.before(startDate)) {
                startDate = signDate;
            }
            if (endDate == null || signDate.after(endDate)) {
                endDate = signDate;
            }
        }
        return new Tuple<>(startDate, endDate);
    }
}
