/*
 * Builds a category tree beside a schema list and limits list rows to categories whose long number
 * starts with "ricc". After the form data is created, the tree is filled with a fixed root, a
 * fixed child, and that child's descendants, which are loaded recursively from
 * isc_schema_category. For every isc_type except 3, the classification combo is also preselected
 * and hidden. setFilter queries the matching category names and adds an "in" filter on a field
 * chosen by isc_type, which the caller passes as a custom parameter.
 */
package kd.bos.ext.imsc.ricc.form.listext;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * @description 触发器方案分组树过滤插件
 * 
 */
public class TriggerSchemaTreeExtPlugin extends AbstractListPlugin implements TreeNodeClickListener {

    public static final String RICC_NODE_ID = "1262283160238951424";
    public static final String RICC_SYS_NODE_ID = "1387527446546353152";
    public static final String ISC_SCHEMA_CATEGORY = "isc_schema_category";
    /**
     * Values of the isc_type parameter: 1 filters on schema_category.name, 2 on schema_category,
     * and any other value, including 3, on classification.name.
     */
    public static final int ISC_SCHEME = 1;
    public static final int DATA_COPY_TRIGGER = 2;
    public static final int ISC_FLOW = 3;

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        int iscType = (int)this.getView().getFormShowParameter().getCustomParam("isc_type");
        if (iscType != ISC_FLOW) {
            // 设置默认选中“自定义分类”
            ComboEdit classification =
                    this.getView().getControl("classification");
            classification.selectedStore(
                    new ComboItem(new LocaleString(ResManager.loadKDString("自定义分类", "TriggerSchemaTreeExtPlugin_0", "bos-ext-imsc")), "customsystem"));
            // Hidden after preselecting, so the list runs with the "customsystem" value without
            // showing the combo.
            classification.setVisible("", false);
        }

        // 设置分组树
        TreeView tree = getControl("treeviewap");
        // Clearing first keeps repeated calls from stacking duplicate nodes.
        tree.deleteAllNodes();
        // 加载根节点
        TreeNode root = new TreeNode("", "root", ResManager.loadKDString("自定义分类", "TriggerSchemaTreeExtPlugin_0", "bos-ext-imsc"));
        TreeNode ricc = new TreeNode("root", RICC_NODE_ID, ResManager.loadKDString("实施配置中心", "TriggerSchemaTreeExtPlugin_1", "bos-ext-imsc"));
        // Only direct children of this id are queried here; deeper levels come back attached to
        // them through setChildren.
        List<TreeNode> children = getChildNodes(RICC_NODE_ID);
        // 加载分类树
        tree.addNode(root);
        tree.addNode(ricc);
        tree.addNodes(children);
        // 展开父节点
        tree.expand("root");
        tree.expand(RICC_NODE_ID);
        // This id is not created in this method, so it can only refer to a node loaded by
        // getChildNodes.
        tree.expand(RICC_SYS_NODE_ID);
        tree.focusNode(ricc);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        int iscType = (int)this.getView().getFormShowParameter().getCustomParam("isc_type");

        // 数据分类id,name,longnumber
        DynamicObjectCollection groups = QueryServiceHelper
                .query(ISC_SCHEMA_CATEGORY,
                        "id,name,longnumber",
                        new QFilter("longnumber", QCP.like, "ricc%").toArray());
        // Names rather than ids are collected; like "ricc%" matches "ricc" itself as well as
        // longer numbers such as "ricc01".
        List<String> groupNames = groups.stream().map(group -> group.getString("name")).collect(Collectors.toList());
        if (iscType == ISC_SCHEME) {
            e.getQFilters().add(new QFilter("schema_category.name", QCP.in, groupNames));
        } else if (iscType == DATA_COPY_TRIGGER) {
            // For this type the schema_category field itself is compared with the category names.
            e.getQFilters().add(new QFilter("schema_category", QCP.in, groupNames));
        } else {
            e.getQFilters().add(new QFilter("classification.name", QCP.in, groupNames));
        }
    }

    /**
     * Depth-first: each call queries the categories whose parent is pNodeId, builds one node per
     * row, and recurses into rows that have children. pNodeId must parse as a long, e.g. "42"
     * returns nodes whose parent id string is "42".
     */
    public List<TreeNode> getChildNodes(String pNodeId) {
        DynamicObjectCollection categories = QueryServiceHelper
                .query(ISC_SCHEMA_CATEGORY,
                        "id,parent,name",
                        new QFilter("parent", QCP.equals, Long.valueOf(pNodeId)).toArray());
        List<TreeNode> nodes = new ArrayList<>(categories.size());
        for (DynamicObject category : categories) {
            long pid = category.getLong("parent");
            // The id string is both the node key and the parent id passed to the recursive call,
            // so child nodes link back to it.
            String id = String.valueOf(category.get("id"));
            String title = category.getString("name");
            TreeNode node = new TreeNode(String.valueOf(pid), id, title);
            // 若该节点下还有子节点，则递归加载
            if (QueryServiceHelper
                    .exists(ISC_SCHEMA_CATEGORY,
                            new QFilter("parent", QCP.equals, Long.parseLong(id)).toArray())) {
                node.setChildren(getChildNodes(id));
            }
            nodes.add(node);
        }
        // Node order follows the order of the query results; an empty list is returned when
        // pNodeId has no children.
        return nodes;
    }

}
