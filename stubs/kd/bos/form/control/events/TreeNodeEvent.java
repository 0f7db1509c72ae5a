// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control.events;

import java.util.EventObject;

public class TreeNodeEvent extends EventObject {
    private final String parentNodeId;

    public TreeNodeEvent(Object source, String parentNodeId) {
        super(source);
        this.parentNodeId = parentNodeId;
    }

    public Object getParentNodeId() {
        return parentNodeId;
    }
}
