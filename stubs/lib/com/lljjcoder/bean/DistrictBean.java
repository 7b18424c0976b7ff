// Stand-in for com.lljjcoder.bean.DistrictBean (citypicker, not served): one district of the region data
// that JDCityPicker offers (assets/city_picker_region.json).
package com.lljjcoder.bean;

public class DistrictBean {
    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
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
