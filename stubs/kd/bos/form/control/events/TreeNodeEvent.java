// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control.events;

import java.util.EventObject;

public class TreeNodeEvent extends EventObject {
    private final String parentNodeId;
    private final String nodeId;

    public TreeNodeEvent(Object source, String parentNodeId, String nodeId) {
        super(source);
        this.parentNodeId = parentNodeId;
        this.nodeId = nodeId;
    }

    public Object getParentNodeId() {
        return parentNodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }
}
