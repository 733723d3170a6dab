/*
 * Wraps a List as a ksoap2 KvmSerializable with one property per element in list order, and
 * subclasses name each element's type.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public abstract class BaseKvmList<T> implements KvmSerializable {
    List<T> list;
    String nameSpace;

    public BaseKvmList(String nameSpace, List<T> list) {
        this.nameSpace = nameSpace;
        this.list = list;
    }

    public abstract void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    @Override
    public Object getProperty(int index) {
        return list.get(index);
    }

    @Override
    public int getPropertyCount() {
        return list.size();
    }


    @Override
    public void setProperty(int index, Object value) {
        // The index is ignored and each value is appended, so setting elements in order rebuilds
        // the list.
        list.add((T) value);
    }


}
