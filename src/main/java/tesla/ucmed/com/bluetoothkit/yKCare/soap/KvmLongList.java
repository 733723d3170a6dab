/*
 * Serializes a list of Long values as repeated elements named long, of long type, in the given
 * namespace. The same info applies to every index.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class KvmLongList extends BaseKvmList<Long> {

    public KvmLongList(String nameSpace, List<Long> list) {
        super(nameSpace, list);
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.namespace = this.nameSpace;
        info.name = "long";
        info.type = PropertyInfo.LONG_CLASS;
    }

}
