/*
 * Four distinct int constants for location-lookup states; callers compare a state value against
 * them.
 */
package com.calvato.mylibrary.bean;

public class LocateState {

    public static final int LOCATING = 0x006f; //定位中

    public static final int SUCCESS = 0x0378; //定位成功

    public static final int FAILED = 0x029a; //定位失败

    public static final int INIT = 0x03e7; //初始状态
}
