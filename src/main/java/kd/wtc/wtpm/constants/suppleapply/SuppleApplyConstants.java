package kd.wtc.wtpm.constants.suppleapply;

import java.util.Map;

/**
 * 补签/补卡申请常量
 */
public interface SuppleApplyConstants {

    // 需由后台任务同步到考勤的列表操作 -> 同步类型
    Map<String, String> BATCH_SYNC_OP_MAP = Map.of("saveofsubmiteffect", "submiteffect", "doaudit", "audit", "dodiscard", "discard");

    // 同步类型 -> 单据状态
    Map<String, String> BATCH_SYNC_OP_BILL_STATUS_MAP = Map.of("submiteffect", "C", "audit", "C", "discard", "F");
}
