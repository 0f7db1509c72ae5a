/*
 * Backs a formula editing dialog with the fexpression field and the tv_fields tree. OK checks the
 * expression's variables against the tree passed in the treenodes custom parameter and either
 * shows a tip naming the unknown ones or closes; OK and Cancel set the closeflag page-cache entry
 * to 1 before closing, and beforeClosed cancels every close without it. propertyChanged keeps the
 * expression's previous value in the page cache, and treeNodeClick writes that value back.
 */
package kd.bos.ext.imsc.dmw.form.formext;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.ext.imsc.consts.CommonConsts;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.formula.FormulaEngine;

/**
 *
 * 打开公式编辑器插件
 *
 *
 */
public class FormulaFormPlugin extends AbstractFormPlugin implements TreeNodeClickListener {
    private static final String KEY_TREEVIEW = "tv_fields";
    private static final String KEY_FEXPRESSION = "fexpression";
    /**
     * Custom parameter holding a JSON-serialized TreeNode; the ids of its grandchildren are the
     * known variables.
     */
    private static final String CUSTPARAMKEY_TREENODES = "treenodes";
    private static final String KEY_BTNOK = "btnok";
    private static final String KEY_BTNCANCEL = "btncancel";
    /**
     * Page-cache key of the close flag: 1 lets the next close through, anything else makes
     * beforeClosed cancel it.
     */
    private static final String CACHEKEY_CLOSEFLAG = "closeflag";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(KEY_BTNOK, KEY_BTNCANCEL);
        TreeView tv = this.getView().getControl(KEY_TREEVIEW);
        tv.addTreeNodeClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control ctlSource = (Control) evt.getSource();

        if (KEY_BTNOK.equalsIgnoreCase(ctlSource.getKey())) {
            String expression = (String) this.getModel().getValue(KEY_FEXPRESSION);
            Set<String> varSet = new HashSet<>(16);
            // 判断表达式里的变量是否都在可见集合中
            if (StringUtils.isNotBlank(expression)) {
                String[] vars = FormulaEngine.extractVariables(expression);
                String strJson = (String) this.getView().getFormShowParameter().getCustomParam(CUSTPARAMKEY_TREENODES);
                List<TreeNode> childrenList = new ArrayList<>(16);
                if (StringUtils.isNotBlank(strJson)) {
                    TreeNode treeNode = SerializationUtils.fromJsonString(strJson, TreeNode.class);
                    // Only grandchildren of the root are matched, so a variable equal to a
                    // first-level node id counts as unknown; without treenodes every variable is
                    // unknown.
                    childrenList = treeNode.getChildren().stream().flatMap(t -> t.getChildren().stream()).collect(Collectors.toList());
                }
                // Example: if the extracted variables are a, b and c and the grandchild ids are a
                // and b, varSet ends as {c} and the tip names c.
                for (String var : vars) {
                    long count = childrenList.stream().filter(o -> var.equals(o.getId())).count();
                    if (count == 0) {
                        varSet.add(var);
                    }
                }
            }
            if (!varSet.isEmpty()) {
                String errMessage = String.format(
                        ResManager.loadKDString("表达式%1$s，包含了未知变量%2$s，请先修订后保存。", "FormulaFormPlugin_0", CommonConsts.BOS_EXT_IMSC),
                        expression,
                        StringUtils.join(varSet.toArray(), ','));
                this.getView().showTipNotification(errMessage);
            } else {
                // The flag must be set before close, since beforeClosed reads it during the close.
                this.getView().getPageCache().put(CACHEKEY_CLOSEFLAG, "1");
                this.getView().close();
            }
        } else if (KEY_BTNCANCEL.equalsIgnoreCase(ctlSource.getKey())) {
            this.getView().getPageCache().put(CACHEKEY_CLOSEFLAG, "1");
            this.getView().close();
        }
    }

    @Override
    public void treeNodeClick(TreeNodeEvent e) {
        if (StringUtils.isEmpty((String) e.getParentNodeId()) || "billhead".equals(e.getParentNodeId())) {
            // Clicking a root node or a child of billhead restores the expression saved by
            // propertyChanged; beginInit and endInit wrap the assignment so it is made as
            // initialization.
            this.getModel().beginInit();
            this.getModel().setValue(KEY_FEXPRESSION, this.getView().getPageCache().get(KEY_FEXPRESSION));
            this.getModel().endInit();

        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Cancel by default; only a flag of 1 lets the close through, and resetting the flag to 2
        // afterwards means a later close needs OK or Cancel again.
        e.setCancel(true);
        if ("1".equals(this.getView().getPageCache().get(CACHEKEY_CLOSEFLAG))) {
            e.setCancel(false);
        }
        this.getView().getPageCache().put(CACHEKEY_CLOSEFLAG, "2");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        if (KEY_FEXPRESSION.equalsIgnoreCase(e.getProperty().getName())) {
            ChangeData[] changeSet = e.getChangeSet();
            if (changeSet != null && changeSet.length > 0) {
                // Only the first change entry is read; its old value is what treeNodeClick puts
                // back.
                ChangeData changeData = changeSet[0];
                String oldValue = (String) changeData.getOldValue();
                this.getView().getPageCache().put(KEY_FEXPRESSION, oldValue);
            }
        }
    }

}
