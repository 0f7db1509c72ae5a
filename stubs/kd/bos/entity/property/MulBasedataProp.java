// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A multi basedata field: a collection of items of one type, under its parent type. */
public class MulBasedataProp extends DynamicProperty {
    private final DynamicObjectType itemType;
    private final DynamicObjectType parent;

    public MulBasedataProp(String name, DynamicObjectType itemType, DynamicObjectType parent) {
        super(name);
        this.itemType = itemType;
        this.parent = parent;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }

    public DynamicObjectType getParent() {
        return parent;
    }
}
