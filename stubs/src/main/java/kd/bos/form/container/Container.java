// Stand-in for the host platform's class kd.bos.form.container.Container.
package kd.bos.form.container;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class Container extends Control {
    private boolean collapse;

    public Container(String key, IFormView view) {
        super(key, view);
    }

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }
}
