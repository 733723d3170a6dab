/*
 * Copies data by reflection between a SoapObject and the fields of a subclass, matching each SOAP
 * property name to a field name. ReflectAssign turns each property's text into the field's type,
 * and ReflectToSoap writes the fields back as text. Dates are written as yyyy-MM-dd'T'HH:mm:ss and
 * byte arrays as Base64. Only fields declared on the runtime class itself are visited, so
 * inherited fields are skipped.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

import android.util.Base64;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public abstract class Reflectable {

    /**
     * A field keeps its current value when it has no matching property, a null value or an empty
     * element, or when its text fails to parse as a number. An unparsable date is the one case
     * that sets the field to null.
     */
    public void ReflectAssign(SoapObject obj) {

        Class c = this.getClass();
        try {

            Field[] fields = c.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Class type = fields[i].getType();

                Field curField = c.getDeclaredField(fields[i].getName());

                Object val = null;

                try {
                    // Any exception from the lookup is swallowed and leaves val null, so the field
                    // is skipped.
                    val = obj.getProperty((fields[i].getName()));
                } catch (Exception e) {
                }
                if (val == null)
                    continue;

                String temp = val.toString();
                // The text anyType{} is treated like a missing value, so the field keeps what it
                // had.
                if (temp.equals("anyType{}"))
                    continue;

                curField.setAccessible(true);

                // The conversion is picked by the field's declared type. Types that match no
                // branch, such as boolean or Integer, fall through and are left unchanged.
                if (type.equals(Date.class)) {
                    Long l = null;
                    try {
                        // Numeric text is taken as epoch milliseconds. Other text has its T
                        // replaced by a space and is parsed with the pattern, and a parse failure
                        // stores null.
                        l = Long.valueOf(temp);
                    } catch (Exception ex) {
                    }
                    if (l != null)
                        curField.set(this, new Date(l));
                    else {
                        temp = temp.replace('T', ' ');
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date = null;
                        try {
                            date = formatter.parse(temp);
                        } catch (Exception e) {
                        }
                        curField.set(this, date);
                    }
                } else if (type.equals(String.class))
                    curField.set(this, temp);
                else if (type.equals(short.class)) {
                    try {
                        // Text outside the short range, e.g. 40000, or text with a fraction
                        // throws; the error is printed and the field keeps its value.
                        curField.set(this, Short.valueOf(temp));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equals(int.class)) {
                    try {
                        curField.set(this, Integer.valueOf(temp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equals(long.class)) {
                    try {
                        curField.set(this, Long.valueOf(temp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equals(float.class)) {
                    try {
                        curField.set(this, Float.valueOf(temp));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else if (type.equals(double.class)) {
                    try {
                        curField.set(this, Double.valueOf(temp));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.isArray()) {
                    try {
                        // Any array field is filled by Base64-decoding the text. Only a byte[]
                        // field can take the result; for other array types the set fails and the
                        // error is printed.
                        curField.set(this, Base64.decode(temp, Base64.DEFAULT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        } catch (Exception e) {
            // An exception outside the per-type try blocks ends the loop, so fields after it stay
            // unassigned.
            e.printStackTrace();
        }

    }

    /**
     * Writes each non-null field as a string property (a byte array as Base64); primitive fields
     * always appear, and null references are omitted.
     */
    public void ReflectToSoap(SoapObject obj) {
        Class c = this.getClass();

        try {

            Field[] fields = c.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {

                Class type = fields[i].getType();

                Field curField = c.getDeclaredField(fields[i].getName());

                curField.setAccessible(true);

                Object val = null;
                try {
                    // A failed read is swallowed and treated like null, so the field is left out
                    // of obj.
                    val = curField.get(this);
                } catch (Exception extt) {

                }
                if (val == null)
                    continue;
                String temp = null;
                if (type.equals(Date.class)) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    temp = formatter.format((Date) val);
                    // The space becomes T, the form that ReflectAssign turns back into a space
                    // before parsing. Milliseconds are dropped by the pattern.
                    temp = temp.replace(' ', 'T');
                    obj.addProperty(fields[i].getName(), temp);
                } else if (type.equals(byte[].class)) {
                    // Base64 text, the form that ReflectAssign decodes.
                    temp = Base64.encodeToString((byte[]) val, Base64.NO_WRAP);
                    obj.addProperty(fields[i].getName(), temp);
                } else {
                    // Other values go out through toString, e.g. long 1500 as 1500 or double 36.5
                    // as 36.5, which is text that ReflectAssign's valueOf reads back.
                    temp = val.toString();
                    obj.addProperty(fields[i].getName(), temp);
                }

            }
        } catch (Exception e) {
            // An exception stops the loop; properties already added stay in obj and later fields
            // are missing.
            e.printStackTrace();
        }
    }
}
