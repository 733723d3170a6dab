/*
 * Serializes a list of String values as repeated elements named string, of string type, in the
 * given namespace. The same info applies to every index.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class KvmStringList extends BaseKvmList<String> {

    public KvmStringList(String nameSpace, List<String> list) {
        super(nameSpace, list);
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.namespace = this.nameSpace;
        info.name = "string";
        info.type = PropertyInfo.STRING_CLASS;
    }

}
