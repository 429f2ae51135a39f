/*
 * Builds the entity ids for a bill task's log, detail and exception-detail records by appending a
 * fixed suffix to a category prefix, so card-supplement tasks and supplementary-sign tasks keep
 * their records in separate entities.
 */
package kd.wtc.wtpm.business.signcard.task;

/**
 * 按任务类型（补签/补卡）取任务实体
 */
public class BillApplyTaskFactoryService {

    public static String getTaskLogEntityId(String taskCategory) {
        // For example "wtpm_signcard" gives "wtpm_signcardtasklog", while null or any other
        // category gives "wtpm_supsigntasklog".
        return getCategory(taskCategory) + "tasklog";
    }

    public static String getTaskDetailEntityId(String taskCategory) {
        return getCategory(taskCategory) + "taskdetail";
    }

    public static String getExDetailEntityId(String taskCategory) {
        return getCategory(taskCategory) + "exdetail";
    }

    // 补卡为wtpm_signcard，其余（含空）为补签wtpm_supsign
    private static String getCategory(String taskCategory) {
        return "wtpm_signcard".equals(taskCategory) ? "wtpm_signcard" : "wtpm_supsign";
    }
}
