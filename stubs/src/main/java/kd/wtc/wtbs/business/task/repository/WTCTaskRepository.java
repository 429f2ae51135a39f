// Stand-in for the host platform's class kd.wtc.wtbs.business.task.repository.WTCTaskRepository.
package kd.wtc.wtbs.business.task.repository;

import kd.bos.orm.query.QFilter;

public final class WTCTaskRepository {

    public static final QFilter[] NO_CUSTOM_CONDITION = new QFilter[0];

    private WTCTaskRepository() {
    }
}
