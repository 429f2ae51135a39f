// Stand-in for the host platform's class kd.bos.form.events.FilterContainerSearchClickArgs.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class FilterContainerSearchClickArgs extends EventObject {
    private final Map<String, List<Object>> filterValues;

    public FilterContainerSearchClickArgs(Object source, Map<String, List<Object>> filterValues) {
        super(source);
        this.filterValues = filterValues;
    }

    public Map<String, List<Object>> getFilterValues() {
        return filterValues;
    }
}
