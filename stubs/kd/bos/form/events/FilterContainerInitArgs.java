// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs {
    private final List<FilterColumn> filterColumns;

    public FilterContainerInitArgs(List<FilterColumn> filterColumns) {
        this.filterColumns = filterColumns;
    }

    public FilterColumn getFilterColumn(String fieldName) {
        return filterColumns.stream().filter(c -> c.getFieldName().equals(fieldName)).findFirst().orElse(null);
    }
}
