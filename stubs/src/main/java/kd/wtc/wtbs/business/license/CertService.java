// Stand-in for the host platform's class kd.wtc.wtbs.business.license.CertService.
package kd.wtc.wtbs.business.license;

import java.util.Map;

import kd.bos.form.IFormView;

public final class CertService {

    private CertService() {
    }

    public static void showWarnInfoByCertMsg(Map<String, Object> warnInfo, IFormView view) {
        view.showTipNotification(String.valueOf(warnInfo.get("msg")));
    }
}
