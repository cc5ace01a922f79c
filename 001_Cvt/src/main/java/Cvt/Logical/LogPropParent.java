package Cvt.Logical;

import java.util.Set;

public interface LogPropParent {
    /**
     * Returns an Object, whose meaning is set by the implementation.
     */
    Object setProperty(String key, Object value);
    Object getProperty(String key);

    /**
     * Get disposable properties keys
     *
     * @return key properties set
     */
    Set<String> getPropertiesKeys();
}
