// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {
    private final List<TreeNodeClickListener> listeners = new ArrayList<>();
    private final List<TreeNode> nodes = new ArrayList<>();
    private final List<String> expanded = new ArrayList<>();
    private TreeNode focused;

    public TreeView(String key) {
        super(key);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        listeners.add(listener);
    }

    /** The user clicks a node. */
    public void nodeClick(String parentNodeId, String nodeId) {
        // nodeId is dropped here; the platform's event also carries the clicked node's id.
        listeners.forEach(l -> l.treeNodeClick(new TreeNodeEvent(this, parentNodeId)));
    }

    public void deleteAllNodes() {
        nodes.clear();
    }

    public void addNode(TreeNode node) {
        nodes.add(node);
    }

    public void addNodes(List<TreeNode> added) {
        nodes.addAll(added);
    }

    public void expand(String nodeId) {
        expanded.add(nodeId);
    }

    public void focusNode(TreeNode node) {
        focused = node;
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public List<String> getExpanded() {
        return expanded;
    }

    public TreeNode getFocused() {
        return focused;
    }
}
