// Stand-in for the host platform's class kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl.
package kd.wtc.wtbs.business.web.file;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class AttFileQueryServiceImpl {

    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    private AttFileQueryServiceImpl() {
    }

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    public void setFileF7OrgPerm(FormShowParameter parameter, String entityId, String appId) {
        if (parameter instanceof ListShowParameter) {
            List<Long> orgIds = PermissionServiceHelper.getPermOrgs(RequestContext.get().getCurrUserId(), appId, entityId);
            ((ListShowParameter) parameter).getListFilterParameter().getQFilters()
                    .add(new QFilter("affiliateadminorg.id", "in", orgIds));
        }
    }
}
