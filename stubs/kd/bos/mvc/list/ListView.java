// Stand-in for the platform API, written from this project's calls.
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.mvc.form.FormView;

/** A list page: its "billlistap" list holds the selection; the current row is the focused one. */
public class ListView extends FormView implements IListView {
    private final BillList billList = new BillList("billlistap");
    private ListSelectedRow currentRow;

    public ListView(FormShowParameter parameter) {
        super(parameter);
        addControl(billList);
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return billList.getSelectedRows();
    }

    /** The user selects a row and focuses it. */
    public void setCurrentSelectedRowInfo(ListSelectedRow row) {
        currentRow = row;
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentRow;
    }

    @Override
    public Object getFocusRowPkId() {
        return currentRow == null ? null : currentRow.getPrimaryKeyValue();
    }
}
