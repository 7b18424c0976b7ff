/*
 * Common code and msg fields that response beans such as CityPickerBean inherit.
 */
package com.calvato.mylibrary.bean;

public class BaseBean {
    public int code = 0;
    public String msg = "";
}
