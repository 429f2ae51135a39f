/*
 * Form plugin that listens for clicks on the progressbar control and opens, in view mode on a new
 * main tab, the card-matching task named by the form's taskId parameter.
 */
package kd.wtc.wtpm.formplugin.cardmatch.task;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 取卡匹配进度条点击：打开任务结果
 */
public class MatchTaskClick extends AbstractFormPlugin {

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
        // Without a taskId the click does nothing.
        if (taskId != null) {
            // Passing false picks a new main tab rather than a modal window.
            MatchTaskHelper.showTaskResultForm(view, view, taskId, false);
        }
    }
}
