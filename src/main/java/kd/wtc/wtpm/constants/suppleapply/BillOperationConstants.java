package kd.wtc.wtpm.constants.suppleapply;

import java.util.List;

/**
 * 单据列表操作常量
 */
public interface BillOperationConstants {

    // 列表上需二次确认的操作，去掉cus_前缀为目标操作
    List<String> SUPSIGN_OP_LIST = List.of("cus_submit", "cus_unsubmit", "cus_audit", "cus_discard", "cus_delete");
}
