/*
 * Contract for block types that expose a single key name.
 */
package Petro.Doc;

public interface BlocType {
    public String getKeyName();

}
