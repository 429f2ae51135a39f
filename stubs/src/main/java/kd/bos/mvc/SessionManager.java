// Stand-in for the host platform's class kd.bos.mvc.SessionManager: the open pages of the user's session.
package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

public class SessionManager {
    private static final SessionManager CURRENT = new SessionManager();
    private final Map<String, IFormView> views = new HashMap<>();

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    public IFormView getView(String pageId) {
        return pageId == null ? null : views.get(pageId);
    }

    // Stand-in only: opens a form as the platform would, and returns its view.
    public FormView showForm(FormShowParameter parameter) {
        FormView view = FormView.create(parameter);
        views.put(view.getPageId(), view);
        view.open();
        return view;
    }

    public void remove(String pageId) {
        views.remove(pageId);
    }
}
