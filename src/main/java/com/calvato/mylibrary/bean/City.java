package com.calvato.mylibrary.bean;

/**
 * A city of the city picker, made from the area tree of city.json: its pinyin sorts and indexes
 * the list, isHot puts it in the hot section too.
 */
public class City {

    private int id;
    private String name;
    private String pinyin;
    private boolean isHot;

    public City(int id, String name, String pinyin, boolean isHot) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.isHot = isHot;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public boolean isHot() {
        return isHot;
    }
}
