/*
 * Reflective callable contract: invoke it with positional arguments or a parameter map, and query
 * its parameters, return type, type parameters, visibility and modality.
 */
package app.reflect.meta;

import java.util.List;
import java.util.Map;

public interface FunctionCallable extends ReflectElement {
    Object call(Object... args);
    Object callBy(Map args);
    List getParameters();
    TypeRef getReturnType();
    List getTypeParameters();
    Visibility getVisibility();
    boolean isAbstract();
    boolean isFinal();
    boolean isOpen();
}
