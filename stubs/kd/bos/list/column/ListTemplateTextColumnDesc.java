// Stand-in for the platform API, written from this project's calls.
package kd.bos.list.column;

public class ListTemplateTextColumnDesc {
    private final String fieldKey;

    public ListTemplateTextColumnDesc(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
