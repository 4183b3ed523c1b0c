/*
 * One shared instance maps class names and method names to themselves, so callers looking a name
 * up through it get back exactly the name they passed.
 */
package ad.core.base.api.reflect;

/**
 * Names of classes and methods reached by reflection. This build keeps them unrenamed.
 */
public class ReflectNameMapper {

    private static final ReflectNameMapper instance = new ReflectNameMapper();

    public static ReflectNameMapper getInstance() {
        return instance;
    }

    public String getClassName(String className) {
        return className;
    }

    public String getMethodName(String className, String methodName) {
        return methodName;
    }
}
