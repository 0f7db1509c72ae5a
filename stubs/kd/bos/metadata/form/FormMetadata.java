// Stand-in for the platform API, written from this project's calls.
package kd.bos.metadata.form;

public class FormMetadata {
    private final String id;
    private final String modelType;

    public FormMetadata(String id, String modelType) {
        this.id = id;
        this.modelType = modelType;
    }

    public String getId() {
        return id;
    }

    public String getModelType() {
        return modelType;
    }
}
