// Stand-in for the platform API, written from this project's calls.
package kd.fi.ai.formplugin;

import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/** Stand-in for the voucher template plugin of another application, which the list plugin loads by name. */
public class ImportVchTemplatePlugin {
    /** Puts one filter, on the event's field having a value, into the event's list filter. */
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String field = ((FieldEdit) evt.getSource()).getKey();
        ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().getQFilters()
                .add(new QFilter(field, "!=", null));
    }
}
