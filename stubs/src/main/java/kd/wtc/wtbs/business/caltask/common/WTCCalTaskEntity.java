// Stand-in for the host platform's class kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity.
package kd.wtc.wtbs.business.caltask.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;

public class WTCCalTaskEntity {

    private final DynamicObject task;

    public WTCCalTaskEntity(DynamicObject task) {
        this.task = task;
    }

    public WTCTaskStatus getTaskStatus() {
        return WTCTaskStatus.fromCode(task.getString("taskstatus"));
    }
}
