// Stand-in for the host platform's class kd.hr.hbp.business.service.query.ksql.KsqlListDataProvider.
package kd.hr.hbp.business.service.query.ksql;

import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListDataProvider;

public class KsqlListDataProvider extends ListDataProvider {
    public KsqlListDataProvider(IFormView formView, KsqlConfig config, String mode, Boolean useCache, Boolean fullSql) {
    }
}
