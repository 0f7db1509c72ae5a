// Stand-in for the platform API, written from this project's calls.
package kd.bos.workflow.engine.impl.persistence.entity.design;

public enum ModelType {
    BizFlow
}
