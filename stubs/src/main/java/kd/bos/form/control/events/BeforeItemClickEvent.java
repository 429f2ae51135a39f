// Stand-in for the host platform's class kd.bos.form.control.events.BeforeItemClickEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

public class BeforeItemClickEvent extends EventObject {
    public BeforeItemClickEvent(Object source) {
        super(source);
    }
}
