// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity;

import kd.bos.entity.property.MainOrgProp;

public class BillEntityType extends MainEntityType {
    private String billNo;
    private MainOrgProp mainOrgProperty;

    public BillEntityType(String name, String... propertyNames) {
        super(name, propertyNames);
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public MainOrgProp getMainOrgProperty() {
        return mainOrgProperty;
    }

    public void setMainOrgProperty(MainOrgProp mainOrgProperty) {
        this.mainOrgProperty = mainOrgProperty;
        addProperty(mainOrgProperty);
    }
}
