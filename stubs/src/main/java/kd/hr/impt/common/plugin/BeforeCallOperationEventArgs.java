// Stand-in for the host platform's class kd.hr.impt.common.plugin.BeforeCallOperationEventArgs.
package kd.hr.impt.common.plugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BeforeCallOperationEventArgs {

    private final List<DynamicObject> dynamicObjects;

    public BeforeCallOperationEventArgs(List<DynamicObject> dynamicObjects) {
        this.dynamicObjects = dynamicObjects;
    }

    public List<DynamicObject> getDynamicObjects() {
        return dynamicObjects;
    }
}
