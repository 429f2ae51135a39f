// Stand-in for the host platform's class kd.bos.list.events.ChatEvent.
package kd.bos.list.events;

import java.util.EventObject;

public class ChatEvent extends EventObject {
    private final String fieldKey;
    private boolean cancel;

    public ChatEvent(Object source, String fieldKey) {
        super(source);
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
