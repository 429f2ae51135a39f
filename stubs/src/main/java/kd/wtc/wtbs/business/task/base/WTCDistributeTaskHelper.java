// Stand-in for the host platform's class kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper.
package kd.wtc.wtbs.business.task.base;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.task.common.WTCTaskStatus;

public final class WTCDistributeTaskHelper {

    private WTCDistributeTaskHelper() {
    }

    public static void showProgress(IFormView view, CloseCallBack closeCallBack, String caption, String taskCategory, WTCTaskForm taskForm) {
        String category = taskCategory != null ? taskCategory : taskForm.getType();
        long start = System.currentTimeMillis();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(category + "task");
        DynamicObject task = helper.generateEmptyDynamicObject();
        task.set("category", category);
        task.set("taskstatus", WTCTaskStatus.RUNNING.getCode());
        task.set("creator", RequestContext.get().getCurrUserId());
        task.set("timecost", 0L);
        Long taskId = Long.valueOf(String.valueOf(helper.saveOne(task)));
        view.getPageCache().put("taskId", String.valueOf(taskId));

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtc_taskprogress");
        parameter.setCaption(caption != null ? caption : taskForm.getCaption());
        Map<String, Object> params = taskForm.getCustomParams();
        if (params != null) {
            params.forEach(parameter::setCustomParam);
        }
        parameter.setCustomParam("taskId", taskId);
        parameter.setCustomParam("taskCategory", category);
        parameter.setCustomParam("canStop", taskForm.isCanStop());
        parameter.setCustomParam("canBackground", taskForm.isCanBackground());
        if (taskForm.getClickClassName() != null) {
            parameter.getPlugins().add(taskForm.getClickClassName());
        }
        parameter.setCloseCallBack(closeCallBack != null ? closeCallBack : taskForm.getCloseCallBack());
        view.showForm(parameter);

        DynamicObject saved = helper.queryOne(taskId);
        if (saved != null && WTCTaskStatus.RUNNING.getCode().equals(saved.getString("taskstatus"))) {
            saved.set("taskstatus", WTCTaskStatus.ALL_FINISHED.getCode());
            saved.set("timecost", System.currentTimeMillis() - start);
            helper.saveOne(saved);
        }
    }

    public static void terminateTask(long taskId, String category) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(category + "task");
        DynamicObject task = helper.queryOne(taskId);
        if (task != null) {
            task.set("taskstatus", WTCTaskStatus.TERMINATED.getCode());
            helper.saveOne(task);
        }
    }
}
