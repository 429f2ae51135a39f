/*
 * Form plugin on the distribution progress form. A click on progressbar opens the result of the
 * supplementary-sign or card-supplement task named by the form's taskId and taskCategory
 * parameters.
 */
package kd.wtc.wtpm.formplugin.suppleapply.task;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignTaskHelper;

/**
 * 补签/补卡分发进度条点击：打开任务结果
 */
public class BillApplyTaskClick extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        addClickListeners("progressbar");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        IFormView view = getView();
        Long taskId = view.getFormShowParameter().getCustomParam("taskId");
        String taskCategory = view.getFormShowParameter().getCustomParam("taskCategory");
        // Only a missing taskId stops the click; taskCategory may be null and is passed on as it
        // is.
        if (taskId != null) {
            SupSignTaskHelper.showTaskResultForm(view, view, taskId, taskCategory);
        }
    }
}
