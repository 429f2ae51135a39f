/*
 * Returns a new HRBaseServiceHelper for the form id on each call, with no caching.
 */
package kd.wtc.wtpm.business.signcard;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 按单据标识取数据服务
 */
public class SignCardHelperFactory {

    public static HRBaseServiceHelper getHelper(String formId) {
        return new HRBaseServiceHelper(formId);
    }
}
