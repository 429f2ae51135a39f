package kd.wtc.wtpm.constants.sign;

/**
 * 取卡匹配常量
 */
public interface CardMatchConstants {
}
