// Stand-in for the host platform's enum kd.bos.form.ShowType.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal
}
