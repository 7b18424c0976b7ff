/*
 * Response shape for area data: data holds a list of areas, each with its own children list; these
 * nested types have no parent_id and are separate from the top-level AreasBean.
 */
package com.calvato.mylibrary.bean;

import java.util.List;

public class CityPickerBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public List<AreasBean> areas;
    }

    public static class AreasBean {
        public int id;
        public String name;
        public int is_hot;
        public List<ChildrenBeanX> children;
    }

    public static class ChildrenBeanX {
        public int id;
        public String name;
        public int is_hot;
    }
}
