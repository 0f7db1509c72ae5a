// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity;

public class TypesContainer {
    private TypesContainer() {
    }

    public static Class<?> getOrRegister(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
