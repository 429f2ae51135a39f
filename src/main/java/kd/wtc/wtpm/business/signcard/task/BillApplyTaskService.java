/*
 * Builds the cache key for a bill's task by prefixing its id.
 */
package kd.wtc.wtpm.business.signcard.task;

/**
 * 单据分发任务服务
 */
public class BillApplyTaskService {

    // 单据任务的缓存key
    public static String getTaskCacheKey(Long billId) {
        return "billapplytask_" + billId;
    }
}
