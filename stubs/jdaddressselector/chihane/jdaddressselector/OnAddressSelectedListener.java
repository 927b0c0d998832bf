// Stand-in for JDAddressSelector (chihane.jdaddressselector.OnAddressSelectedListener): receives the four
// chosen levels once the selector is done (a level the provider has no items for is null, as are those below it).
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
