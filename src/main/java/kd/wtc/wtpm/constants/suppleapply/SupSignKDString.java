/*
 * Holds the localized prompts for supplementary-sign bills as static methods, each loading one
 * fixed key from the wtc-wtpm-business resource project.
 */
package kd.wtc.wtpm.constants.suppleapply;

import kd.bos.dataentity.resource.ResManager;

/** 补签的多语言提示 */
public class SupSignKDString {

    /**
     * The private constructor keeps the class from being instantiated. Keys run from
     * SupSignKDString_0 to SupSignKDString_12 in method order, so a new message needs a key that
     * is not yet taken.
     */
    private SupSignKDString() {
    }

    public static String exceptionReason() {
        return ResManager.loadKDString("异常原因", "SupSignKDString_0", "wtc-wtpm-business");
    }

    public static String noViewLogDetailRight() {
        return ResManager.loadKDString("无查看任务明细的权限，请联系管理员。", "SupSignKDString_1", "wtc-wtpm-business");
    }

    // 参数为操作名称
    public static String confimMsg() {
        // Returns the raw template with its %s still in it, so callers must pass it through
        // String.format.
        return ResManager.loadKDString("确定要%s选中的数据吗？", "SupSignKDString_2", "wtc-wtpm-business");
    }

    public static String attFileNotEmpty() {
        return ResManager.loadKDString("考勤档案不能为空。", "SupSignKDString_3", "wtc-wtpm-business");
    }

    public static String emptyAttFile() {
        return ResManager.loadKDString("考勤档案不存在或已失效。", "SupSignKDString_4", "wtc-wtpm-business");
    }

    public static String pleaseSelectData() {
        return ResManager.loadKDString("请选择要执行的数据。", "SupSignKDString_5", "wtc-wtpm-business");
    }

    public static String taskSpeedDesc() {
        return ResManager.loadKDString("补签数据同步进度", "SupSignKDString_6", "wtc-wtpm-business");
    }

    // 参数为操作名称
    public static String opSuccess() {
        // Like confimMsg, this returns a template that has not been formatted.
        return ResManager.loadKDString("%s成功。", "SupSignKDString_7", "wtc-wtpm-business");
    }

    public static String mustOne() {
        return ResManager.loadKDString("至少保留一条补签明细。", "SupSignKDString_8", "wtc-wtpm-business");
    }

    public static String noPlan() {
        return ResManager.loadKDString("该考勤档案没有考勤方案，不能申请补签。", "SupSignKDString_9", "wtc-wtpm-business");
    }

    public static String checkFail() {
        // Generic text for a failed detail check; it carries no row-specific reason, unlike the
        // messages the check handler builds.
        return ResManager.loadKDString("补签明细校验失败，请稍后重试。", "SupSignKDString_10", "wtc-wtpm-business");
    }

    public static String dataHaveChange() {
        return ResManager.loadKDString("数据已发生变化，请刷新后重试。", "SupSignKDString_11", "wtc-wtpm-business");
    }

    public static String onlyOneApplyBill() {
        // Used when the selected details belong to more than one application bill.
        return ResManager.loadKDString("只能选择同一张申请单的明细执行该操作。", "SupSignKDString_12", "wtc-wtpm-business");
    }
}
