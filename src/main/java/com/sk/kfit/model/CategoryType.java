/*
 * Data holder for one navigation entry with a name, an icon and a list of columns; each column is
 * a ListBean with its own id, name and icon.
 */
package com.sk.kfit.model;

import java.util.List;

public class CategoryType {

    public String name;
    public String iconUrl;
    public String navgtionId;

    public List<ListBean> columnList;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNavgtionId() {
        return navgtionId;
    }

    /**
     * getList/setList and getColumnList/setColumnList read and write the same columnList field, so
     * each pair sees the changes made through the other.
     */
    public List<ListBean> getList() {
        return columnList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNavgtionId(String navgtionId) {
        this.navgtionId = navgtionId;
    }

    public void setList(List<ListBean> list) {
        this.columnList = list;
    }

    public List<ListBean> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<ListBean> columnList) {
        this.columnList = columnList;
    }

    /**
     * One column under the entry; it holds no link back to the CategoryType that contains it.
     */
    public static class ListBean {
        public String columnId;
        public String name;
        public String iconUrl;

        public String getColumnId() {
            return columnId;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
