// Stand-in for the host platform's class kd.wtc.wtbs.business.task.view.TaskDetailShowUtils.
package kd.wtc.wtbs.business.task.view;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public final class TaskDetailShowUtils {

    private TaskDetailShowUtils() {
    }

    public static String genCaption(String billNo) {
        return ResManager.loadKDString("查看详情-", "TaskDetailShowUtils_0", "wtc-wtbs-business") + billNo;
    }

    public static void showTaskDetail(IFormView view, String formId, long taskId, String taskCategory, String caption) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCaption(caption);
        parameter.setCustomParam("taskid", taskId);
        parameter.setCustomParam("taskCategory", taskCategory);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
