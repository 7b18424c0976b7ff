// Stand-in for com.lljjcoder.bean.CityBean (citypicker, not served): one city of the region data
// that JDCityPicker offers (assets/city_picker_region.json).
package com.lljjcoder.bean;

public class CityBean {
    private final String id;
    private final String name;

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
