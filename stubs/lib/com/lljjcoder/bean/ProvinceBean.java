// Stand-in for com.lljjcoder.bean.ProvinceBean (citypicker, not served): one province of the region data
// that JDCityPicker offers (assets/city_picker_region.json).
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String id;
    private final String name;

    public ProvinceBean(String id, String name) {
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
