// Stand-in for JDAddressSelector (chihane.jdaddressselector.model.Street): one region of this level.
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public String name;

    /** The text the selector shows for it. */
    @Override
    public String toString() {
        return name;
    }
}
