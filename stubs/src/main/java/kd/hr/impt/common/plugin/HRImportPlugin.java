// Stand-in for the host platform's interface kd.hr.impt.common.plugin.HRImportPlugin.
package kd.hr.impt.common.plugin;

public interface HRImportPlugin {

    default void afterParseBillData(AfterParseBillDataEventArgs args) {
    }

    default void afterLoadStartPage(AfterLoadStartPageEventArgs args) {
    }

    default void beforeInitValidator(BeforeInitValidatorEventArgs args) {
    }

    default void beforeCallOperation(BeforeCallOperationEventArgs args) {
    }
}
