/*
 * Models a three-level area tree: each level carries id, parent_id, name and is_hot, and only the
 * two outer levels hold a children list.
 */
package com.calvato.mylibrary.bean;

import java.util.List;

public class AreasBean {

    public int id;
    public int parent_id;
    public String name;
    public int is_hot;
    public List<ChildrenBeanX> children;

    public static class ChildrenBeanX {

        public int id;
        public int parent_id;
        public String name;
        public int is_hot;
        public List<ChildrenBean> children;

        public static class ChildrenBean {
            public int id;
            public int parent_id;
            public String name;
            public int is_hot;
        }
    }
}
