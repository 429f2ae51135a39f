// Stand-in for the host platform's class kd.hr.hbp.business.service.query.ksql.KsqlConfig.
package kd.hr.hbp.business.service.query.ksql;

public class KsqlConfig {
}
