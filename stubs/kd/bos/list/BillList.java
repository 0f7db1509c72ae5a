// Stand-in for the platform API, written from this project's calls.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataListener;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.events.CreateListColumnsListener;

/** A list control: its selection and the create-columns and package-data listeners added to it. */
public class BillList extends Control {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final List<CreateListColumnsListener> createListColumnsListeners = new ArrayList<>();
    private final List<PackageDataListener> packageDataListeners = new ArrayList<>();

    public BillList(String key) {
        super(key);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void clearSelection() {
        selectedRows.clear();
    }

    public void refreshData() {
    }

    public void refresh() {
    }

    public void addCreateListColumnsListener(CreateListColumnsListener listener) {
        createListColumnsListeners.add(listener);
    }

    public void addPackageDataListener(PackageDataListener listener) {
        packageDataListeners.add(listener);
    }

    /** The list creates its columns. */
    public void createListColumns(BeforeCreateListColumnsArgs args) {
        createListColumnsListeners.forEach(l -> l.createListColumns(args));
    }

    /** The list packages one cell of a row. */
    public void packageData(PackageDataEvent e) {
        packageDataListeners.forEach(l -> l.packageData(e));
    }
}
