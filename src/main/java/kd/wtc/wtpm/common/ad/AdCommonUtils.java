/*
 * Formats a millisecond duration as localized text in hours, minutes and seconds, or in
 * milliseconds when it is under one second.
 */
package kd.wtc.wtpm.common.ad;

import kd.bos.dataentity.resource.ResManager;

/**
 * 考勤通用工具
 */
public class AdCommonUtils {

    // 毫秒转为可读时长，如1时2分3秒，不足1秒显示毫秒
    public static String msFormat(long ms) {
        if (ms < 1000L) {
            return String.format(ResManager.loadKDString("%s毫秒", "AdCommonUtils_0", "wtc-wtpm-business"), ms);
        }
        // The sub-second part is dropped: 3723500 ms gives 3723 s, which splits into 1, 2 and 3
        // and prints as 1时2分3秒.
        long seconds = ms / 1000L;
        long[] values = {seconds / 3600L, seconds % 3600L / 60L, seconds % 60L};
        String[] units = {ResManager.loadKDString("时", "AdCommonUtils_1", "wtc-wtpm-business"),
                ResManager.loadKDString("分", "AdCommonUtils_2", "wtc-wtpm-business"),
                ResManager.loadKDString("秒", "AdCommonUtils_3", "wtc-wtpm-business")};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // 去掉前面为0的单位
            if (values[i] > 0L || sb.length() > 0) {
                // Once one unit has printed, later zero units still print, so 3600000 ms shows as
                // 1时0分0秒; hours do not wrap at 24.
                sb.append(values[i]).append(units[i]);
            }
        }
        return sb.toString();
    }
}
