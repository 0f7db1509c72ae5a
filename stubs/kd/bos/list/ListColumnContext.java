// Stand-in for the platform API, written from this project's calls.
package kd.bos.list;

public class ListColumnContext {
    private final Object entityType;
    private final boolean lookUp;

    public ListColumnContext(Object entityType, boolean lookUp) {
        this.entityType = entityType;
        this.lookUp = lookUp;
    }

    public Object getEntityType() {
        return entityType;
    }

    public boolean isLookUp() {
        return lookUp;
    }
}
