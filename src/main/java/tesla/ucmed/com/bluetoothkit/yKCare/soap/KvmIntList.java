/*
 * Serializes a list of Integer values as repeated elements named int, of integer type, in the
 * given namespace. The same info applies to every index.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class KvmIntList extends BaseKvmList<Integer> {

    public KvmIntList(String nameSpace, List<Integer> list) {
        super(nameSpace, list);
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.namespace = this.nameSpace;
        info.name = "int";
        info.type = PropertyInfo.INTEGER_CLASS;
    }

}
