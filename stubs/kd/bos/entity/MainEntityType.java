// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A main entity type; its primary key is "id". */
public class MainEntityType extends DynamicObjectType {
    public MainEntityType(String name, String... propertyNames) {
        super(name, propertyNames);
    }

    public IDataEntityProperty getPrimaryKey() {
        IDataEntityProperty id = getProperty("id");
        return id != null ? id : new DynamicProperty("id");
    }
}
