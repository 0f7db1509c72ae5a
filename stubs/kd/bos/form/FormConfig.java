// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

public class FormConfig {
    private final String entityTypeId;
    private final ShowType showType;

    public FormConfig(String entityTypeId, ShowType showType) {
        this.entityTypeId = entityTypeId;
        this.showType = showType;
    }

    public String getEntityTypeId() {
        return entityTypeId;
    }

    public ShowType getShowType() {
        return showType;
    }
}
