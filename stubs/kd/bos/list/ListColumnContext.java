// Stand-in for the platform API, written from this project's calls.
package kd.bos.list;

public class ListColumnContext {
    public ListColumnContext(Object entityType, boolean lookUp) {
    }
}
