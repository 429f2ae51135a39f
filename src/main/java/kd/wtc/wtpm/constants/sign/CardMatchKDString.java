/*
 * Supplies the localized message texts for the card-matching task screens, each loaded by its own
 * key from one resource project.
 */
package kd.wtc.wtpm.constants.sign;

import kd.bos.dataentity.resource.ResManager;

/**
 * 取卡匹配多语言文本
 */
public class CardMatchKDString {

    /**
     * Resource project used by every key in this class.
     */
    private static final String PROJECT = "wtc-wtpm-business";

    public static String onlyReRunFinishedAndTerminatedTaskTips() {
        return ResManager.loadKDString("仅已完成或已终止的任务可以重新执行。", "CardMatchKDString_0", PROJECT);
    }

    public static String taskCaption() {
        return ResManager.loadKDString("取卡匹配", "CardMatchKDString_1", PROJECT);
    }

    public static String allFileDoNotHavePermissionTips() {
        return ResManager.loadKDString("没有可执行的考勤档案或均无权限。", "CardMatchKDString_2", PROJECT);
    }

    public static String onlyRunOwnTask() {
        return ResManager.loadKDString("只能重新执行自己创建的任务。", "CardMatchKDString_3", PROJECT);
    }

    public static String getTaskRunningTips() {
        return ResManager.loadKDString("任务进行中，请稍后。", "CardMatchKDString_4", PROJECT);
    }

    public static String taskInfoCaption(String version) {
        // The version goes into the caption, so "V1" gives 取卡匹配任务-V1, which is what the list test
        // expects.
        return String.format(ResManager.loadKDString("取卡匹配任务-%s", "CardMatchKDString_5", PROJECT), version);
    }

    // 格式化参数为进行中状态的名称
    public static String onlyTasksWithTaskStatusInProgressCanBeTerminatedTips() {
        // The text comes back with its %s still in it, and the caller's String.format fills it;
        // the list test shows it filled with 运行中.
        return ResManager.loadKDString("仅任务状态为“%s”的任务可以终止。", "CardMatchKDString_6", PROJECT);
    }

    public static String getTaskIsTerminatingTips() {
        return ResManager.loadKDString("任务正在终止，请稍后刷新查看。", "CardMatchKDString_7", PROJECT);
    }
}
