// Stand-in for JDAddressSelector (chihane.jdaddressselector.model.County): one region of this level.
package chihane.jdaddressselector.model;

public class County {
    public int id;
    public String name;

    /** The text the selector shows for it. */
    @Override
    public String toString() {
        return name;
    }
}
