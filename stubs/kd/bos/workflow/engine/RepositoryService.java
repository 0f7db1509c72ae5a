// Stand-in for the platform API, written from this project's calls.
package kd.bos.workflow.engine;

public interface RepositoryService {
    Object findEntityById(Object id, String entityNumber, String selectFields);
}
