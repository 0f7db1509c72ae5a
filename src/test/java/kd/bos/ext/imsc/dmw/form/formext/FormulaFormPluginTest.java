/*
 * Tests FormulaFormPlugin on a form whose field tree arrives as JSON in the "treenodes" custom
 * param: root, then group billhead, then leaves qty and price. open() attaches the two buttons,
 * the tree and the plugin before open(), and ok() writes fexpression and clicks btnok. One test
 * shows that an expression built only from known leaves closes the form, while an unknown name
 * keeps it open with a tip. The other shows how tree clicks treat fexpression and that only
 * btncancel closes the form.
 */
package kd.bos.ext.imsc.dmw.form.formext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Button;
import kd.bos.form.control.TreeView;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.DataStore;

class FormulaFormPluginTest {

    @BeforeEach
    void setUp() {
        // Clears rows left by earlier tests.
        DataStore.clear();
    }

    private static FormView open() {
        TreeNode head = new TreeNode("root", "billhead", "单据头");
        head.setChildren(List.of(new TreeNode("billhead", "qty", "数量"), new TreeNode("billhead", "price", "单价")));
        TreeNode root = new TreeNode("", "root", "字段");
        root.setChildren(List.of(head));
        FormShowParameter p = new FormShowParameter();
        p.setCustomParam("treenodes", SerializationUtils.toJsonString(root));
        FormView view = new FormView(p);
        view.addControl(new Button("btnok"));
        view.addControl(new Button("btncancel"));
        view.addControl(new TreeView("tv_fields"));
        view.addPlugin(new FormulaFormPlugin());
        view.open();
        return view;
    }

    private static void ok(FormView view, String expression) {
        view.getModel().setValue("fexpression", expression);
        ((Button) view.getControl("btnok")).click();
    }

    @Test
    void formulaEditorOkClosesOnKnownFieldsAndTipsOnUnknownVariable() {
        FormView view = open();
        ok(view, "qty * price");
        assertTrue(view.closed);

        view = open();
        ok(view, "qty * rate + price");
        assertEquals(List.of("tip: 表达式qty * rate + price，包含了未知变量rate，请先修订后保存。"), view.notifications);
        assertFalse(view.closed);
    }

    @Test
    void formulaEditorRefusesOtherClosesAndNodeClickRestoresExpression() {
        FormView view = open();
        TreeView tree = view.getControl("tv_fields");
        view.getModel().setValue("fexpression", "qty");
        // Two writes give the model an earlier value ("qty") and a current one ("qty +").
        view.getModel().setValue("fexpression", "qty +");
        // A group that is not in the tree leaves the current value alone, while the clicks in
        // billhead and on root below both set it back to "qty".
        tree.nodeClick("othergroup", "x");
        assertEquals("qty +", view.getModel().getValue("fexpression"));
        tree.nodeClick("billhead", "price");
        assertEquals("qty", view.getModel().getValue("fexpression"));
        view.getModel().setValue("fexpression", "price");
        tree.nodeClick("", "root");
        assertEquals("qty", view.getModel().getValue("fexpression"));

        // "billhead" is a group key, not a leaf; after this OK and two close() calls the form is
        // still open, and only btncancel closes it.
        ok(view, "billhead");
        view.close();
        view.close();
        assertFalse(view.closed);
        ((Button) view.getControl("btncancel")).click();
        assertTrue(view.closed);
    }
}
