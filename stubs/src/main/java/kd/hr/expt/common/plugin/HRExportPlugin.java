// Stand-in for the host platform's interface kd.hr.expt.common.plugin.HRExportPlugin.
package kd.hr.expt.common.plugin;

public interface HRExportPlugin {

    default void afterQueryData(AfterQueryDataEventArgs args) {
    }
}
