/*
 * Opens a saved card-matching task record read-only, either as a modal window or as a new main
 * tab.
 */
package kd.wtc.wtpm.formplugin.cardmatch.task;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 取卡匹配任务界面辅助类
 */
public class MatchTaskHelper {

    // 查看打开取卡匹配任务
    public static void showTaskResultForm(IFormView view, IFormView parentView, long taskId, boolean isModal) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("wtpm_matchtask");
        parameter.setPkId(taskId);
        parameter.setStatus(OperationStatus.VIEW);
        // The parent page id links the opened form to the caller's page; view and parentView may
        // be the same view, and the click plugin passes them that way.
        parameter.setParentPageId(parentView.getPageId());
        parameter.getOpenStyle().setShowType(isModal ? ShowType.Modal : ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
