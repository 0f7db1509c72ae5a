// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {
    private transient FormShowParameter formShowParameter;
    private final transient List<QFilter> customQFilters = new ArrayList<>();

    /**
     * Row and selectedRow are dropped; the platform event keeps row for getRow.
     */
    public BeforeF7SelectEvent(Object source, int row, Object selectedRow) {
        super(source);
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void setFormShowParameter(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }
}
