// Stand-in for the platform API, written from this project's calls.
package kd.bos.workflow.engine.impl.persistence.entity.management;

public class ProcessDefinitionEntity {
    private final String type;

    public ProcessDefinitionEntity(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
