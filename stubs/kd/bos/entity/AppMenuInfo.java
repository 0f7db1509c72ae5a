// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity;

public class AppMenuInfo {
    private final String id;
    private final String formId;

    public AppMenuInfo(String id, String formId) {
        this.id = id;
        this.formId = formId;
    }

    public String getId() {
        return id;
    }

    public String getFormId() {
        return formId;
    }
}
