/*
 * Collects the rows a user selected on a form as a ListSelectedRowCollection, whether the
 * selection lives in the entry grid of a configured form, in a list view or in a bill list
 * control. Forms registered in the static map are read cell by cell from their entry grid through
 * SelectModel, which names the grid and the fields holding key, number and name. Other views fall
 * back to the list selection.
 */
package kd.bos.ext.imsc.ricc.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.mvc.list.ListView;

public class SelectedIdsAdapter {

    /**
     * Keyed by form id; each entry names the entry grid and the fields read for every selected
     * row.
     */
    private static final Map<String, SelectModel> FORM_ENTRY_MAP = new HashMap<>();

    static {
        //表单与其分录选中行字段的适配配置
        FORM_ENTRY_MAP.put("perm_operationruleassign", new SelectModel("operationruleobj_list", "operationrule_id", "operation", "name"));
        FORM_ENTRY_MAP.put("ai_vchtemplate_configs", new SelectModel("entryentity", "fbillid", "fbillno", "fdescription"));
    }

    private SelectedIdsAdapter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Checks the configured map first, then a ListView, then a billlistap control. When none
     * applies the result is null, so callers must handle a missing selection.
     */
    public static ListSelectedRowCollection getSelectedRows(String formId, IFormView view) {
        ListSelectedRowCollection listSelectedRows = null;
        SelectModel selectModel = FORM_ENTRY_MAP.get(formId);
        if (selectModel != null) {
            listSelectedRows = getSelectRows(view, selectModel);
        } else if (view instanceof ListView) {
            listSelectedRows = ((IListView) view).getSelectedRows().getBillListSelectedRowCollection();
        } else if (view.getControl("billlistap") != null) {
            BillList list = view.getControl("billlistap");
            listSelectedRows = list.getSelectedRows().getBillListSelectedRowCollection();
        }
        return listSelectedRows;
    }

    public static ListSelectedRowCollection getSelectRows(IFormView view, SelectModel selectModel) {
        EntryGrid entry = view.getControl(selectModel.getEntryField());
        int[] rowIndexes = entry.getSelectRows();
        ListSelectedRowCollection listSelectedRows = new ListSelectedRowCollection();
        // For each selected grid index, reads the key, number and name of that row from the model.
        // A blank field name leaves that property unset, and no selection yields an empty
        // collection.
        for (int index : rowIndexes) {
            ListSelectedRow listSelectedRow = new ListSelectedRow();
            String pkField = selectModel.getPkField();
            if (!StringUtils.isEmpty(pkField)) {
                Object pkValue = view.getModel().getValue(pkField, index);
                listSelectedRow.setPrimaryKeyValue(pkValue);
            }
            String numberField = selectModel.getNumberField();
            if (!StringUtils.isEmpty(numberField)) {
                // The number and name fields must hold String values, since any other type fails
                // the cast.
                String number = (String) view.getModel().getValue(numberField, index);
                listSelectedRow.setNumber(number);
            }
            String nameField = selectModel.getNameField();
            if (!StringUtils.isEmpty(nameField)) {
                String name = (String) view.getModel().getValue(nameField, index);
                listSelectedRow.setName(name);
            }
            listSelectedRows.add(listSelectedRow);
        }
        return listSelectedRows;

    }

    /**
     * Field names for one form's selection; an empty name skips that property in getSelectRows.
     */
    static class SelectModel {
        String entryField;
        String pkField;
        String numberField;
        String nameField;

        public SelectModel(String entryField, String pkField, String numberField, String nameField) {
            this.entryField = entryField;
            this.pkField = pkField;
            this.numberField = numberField;
            this.nameField = nameField;
        }

        public String getEntryField() {
            return entryField;
        }

        public String getPkField() {
            return pkField;
        }

        public String getNumberField() {
            return numberField;
        }

        public String getNameField() {
            return nameField;
        }
    }
}
