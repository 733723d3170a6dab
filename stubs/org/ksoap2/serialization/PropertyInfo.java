// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (not served): name, namespace and type of
// one property of a KvmSerializable.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class STRING_CLASS = String.class;

    public String namespace;
    public String name;
    public Object type;
}
