// Stand-in for Icepick (frankiesardo:icepick, not served): a custom (de)serializer of a @State field;
// the generated code here only names the type.
package icepick;

/**
 * Declares no methods in this stub, whereas Icepick's Bundler has put and get to store a value in
 * a Bundle and read it back.
 */
public interface Bundler<T> {
}
