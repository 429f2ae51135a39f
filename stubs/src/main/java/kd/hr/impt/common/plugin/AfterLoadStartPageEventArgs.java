// Stand-in for the host platform's class kd.hr.impt.common.plugin.AfterLoadStartPageEventArgs.
package kd.hr.impt.common.plugin;

public class AfterLoadStartPageEventArgs {

    private final String pageId;

    private String extParams;

    public AfterLoadStartPageEventArgs(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }
}
