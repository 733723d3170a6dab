/*
 * Reflectable data class of three string fields: the dictionary type, the code and the display
 * name.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import tesla.ucmed.com.bluetoothkit.yKCare.soap.Reflectable;

/**
 * One item of a server dictionary (GetDictItems), keyed by Code.
 */
public class DictCommon extends Reflectable {

    public String DictType;
    public String Code;
    public String Name;
}
