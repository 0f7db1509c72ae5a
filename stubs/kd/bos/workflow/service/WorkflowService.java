// Stand-in for the platform API, written from this project's calls.
package kd.bos.workflow.service;

import kd.bos.workflow.engine.RepositoryService;

public interface WorkflowService {
    RepositoryService getRepositoryService();
}
