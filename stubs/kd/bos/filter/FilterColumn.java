// Stand-in for the platform API, written from this project's calls.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterColumn {
    private final String fieldName;
    private final List<Object> defaultValues = new ArrayList<>();

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setDefaultValue(Object value) {
        defaultValues.clear();
        defaultValues.add(value);
    }

    public List<Object> getDefaultValues() {
        return defaultValues;
    }
}
