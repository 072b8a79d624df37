package unnamed;

/**
 * What a function reference reports about itself; getTypeName names its receiver's type.
 */
public interface ReflectionInfo {
    Object getTypeName();
}
