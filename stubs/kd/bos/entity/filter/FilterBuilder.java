// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/** Builds the condition's rows, ANDed, into one QFilter. */
public class FilterBuilder {
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        // entityType is ignored here; the platform's builder reads field metadata from it.
        this.condition = condition;
    }

    public void buildFilter() {
        qFilter = null;
        for (FilterCondition.FilterRow row : condition.getFilterRow()) {
            QFilter filter = new QFilter(row.getFieldName(), row.getCompareType(), row.getValue());
            qFilter = qFilter == null ? filter : qFilter.and(filter);
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }
}
