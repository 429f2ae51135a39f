// Stand-in for the host platform's class kd.bos.servicehelper.permission.PermissionServiceHelper.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    public static boolean hasViewPermission(long userId, String appId, String entityId) {
        return new HRBaseServiceHelper("perm_userright").loadDynamicObject(filters(userId, appId, entityId)) != null;
    }

    public static List<Long> getPermOrgs(long userId, String appId, String entityId) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : new HRBaseServiceHelper("perm_userorg").loadDynamicObjectArray(filters(userId, appId, entityId))) {
            orgIds.add(row.getLong("org"));
        }
        return orgIds;
    }

    private static QFilter[] filters(long userId, String appId, String entityId) {
        return new QFilter[]{new QFilter("user", "=", userId), new QFilter("app", "=", appId), new QFilter("entity", "=", entityId)};
    }
}
