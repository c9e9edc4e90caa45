/*
 * Class descriptor that exposes the qualified and simple names and an instance test.
 */
package app.reflect.meta;

public interface ClassRef extends BaseActivity, ReflectElement {
    String getFqName();
    String getSimpleName();
    boolean isInstance(Object value);
}
