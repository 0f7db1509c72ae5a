// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainOrgProp extends DynamicProperty {
    public MainOrgProp(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
