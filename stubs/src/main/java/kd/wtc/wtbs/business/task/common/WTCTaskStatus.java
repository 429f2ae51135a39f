// Stand-in for the host platform's enum kd.wtc.wtbs.business.task.common.WTCTaskStatus.
package kd.wtc.wtbs.business.task.common;

import kd.bos.dataentity.resource.ResManager;

public enum WTCTaskStatus {
    NEW("new", "新建", "WTCTaskStatus_0", false),
    RUNNING("running", "运行中", "WTCTaskStatus_1", false),
    ALL_FINISHED("allfinished", "全部完成", "WTCTaskStatus_2", true),
    TERMINATING("terminating", "终止中", "WTCTaskStatus_3", false),
    TERMINATED("terminated", "已终止", "WTCTaskStatus_4", true);

    private final String code;

    private final String desc;

    private final String resId;

    private final boolean end;

    WTCTaskStatus(String code, String desc, String resId, boolean end) {
        this.code = code;
        this.desc = desc;
        this.resId = resId;
        this.end = end;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return ResManager.loadKDString(desc, resId, "wtc-wtbs-business");
    }

    public boolean isEnd() {
        return end;
    }

    public static WTCTaskStatus fromCode(String code) {
        for (WTCTaskStatus status : values()) {
            if (status.code.equalsIgnoreCase(code)) {
                return status;
            }
        }
        return null;
    }
}
