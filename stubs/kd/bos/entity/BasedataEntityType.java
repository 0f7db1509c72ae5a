// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    private String numberProperty;
    private String nameProperty;
    private String mainOrg;

    public BasedataEntityType(String name, String... propertyNames) {
        super(name, propertyNames);
    }

    public String getNumberProperty() {
        return numberProperty;
    }

    public void setNumberProperty(String numberProperty) {
        this.numberProperty = numberProperty;
    }

    public String getNameProperty() {
        return nameProperty;
    }

    public void setNameProperty(String nameProperty) {
        this.nameProperty = nameProperty;
    }

    public String getMainOrg() {
        return mainOrg;
    }

    public void setMainOrg(String mainOrg) {
        this.mainOrg = mainOrg;
    }
}
