// Stand-in for the platform API, written from this project's calls.
package kd.bos.workflow.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.engine.impl.persistence.entity.management.ProcessDefinitionEntity;
import kd.bos.workflow.service.WorkflowService;

/** Serves the workflow service: its repository reads process definitions from the host's store. */
public class ServiceFactory {
    private ServiceFactory() {
    }

    public static Object getService(Class<?> type) {
        // Only WorkflowService is served here; the platform serves other types.
        if (type != WorkflowService.class) {
            throw new IllegalArgumentException("no service " + type.getName());
        }
        return (WorkflowService) () -> (id, entityNumber, selectFields) -> {
            DynamicObject row = BusinessDataServiceHelper.loadSingleFromCache(id, entityNumber);
            return row == null ? null : new ProcessDefinitionEntity(row.getString("type"));
        };
    }
}
