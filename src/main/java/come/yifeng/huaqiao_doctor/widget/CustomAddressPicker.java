/*
 * Wraps the generic MyCustomPicker for a two-level list. The constructor hands each province its
 * cities as area data. setSelectedItem maps names to indices for setSelectedIndex, and
 * setOnAddressPickListener turns the generic pick callback into names. The same provinces list
 * goes to the superclass and is kept here, so the indices the picker reports are used to look up
 * names in it.
 */
package come.yifeng.huaqiao_doctor.widget;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city picker over the province list read from the asset area.json
 * ([{areaName, areaCode, cities:[{areaName, areaCode}]}]). Confirming hands the names and indices
 * of the chosen province and city to the listener.
 */
public class CustomAddressPicker extends MyCustomPicker<CustomAddressPicker.Province> {

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, int provinceIndex, int cityIndex);
    }

    public static class Province extends MyCustomPicker.Area {
        private String areaCode;
        private List<City> cities = new ArrayList<>();

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public List<City> getCities() {
            return cities;
        }

        public void setCities(List<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends MyCustomPicker.Area {
        private String areaCode;

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }
    }

    /**
     * The list given to the constructor, not a copy; section indices from the picker index into
     * it.
     */
    private final ArrayList<Province> provinces;

    public CustomAddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity, true, provinces);
        this.provinces = provinces;
        for (Province province : provinces) {
            province.setAreaData(province.getCities());
        }
    }

    /**
     * Preselects the province and city with these names; names that are not found leave the
     * first entries selected.
     */
    public void setSelectedItem(String province, String city) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getAreaName().equals(province)) {
                List<City> cities = provinces.get(i).getCities();
                int cityIndex = 0;
                for (int j = 0; j < cities.size(); j++) {
                    // No break here: when two cities share a name the last one is selected, while
                    // among provinces the first match wins because of the return below.
                    if (cities.get(j).getAreaName().equals(city)) {
                        cityIndex = j;
                    }
                }
                setSelectedIndex(i, cityIndex);
                return;
            }
        }
    }

    public void setOnAddressPickListener(final OnAddressPickListener listener) {
        setOnMyCustomPickListener(new OnMyCustomPickListener() {
            @Override
            public void onAddressPicked(int section, int position, int index, Area selected) {
                // section is the province index and position the city index; index is not used,
                // and the city name comes from the selected area itself.
                listener.onAddressPicked(provinces.get(section).getAreaName(), selected.getAreaName(), section, position);
            }
        });
    }
}
