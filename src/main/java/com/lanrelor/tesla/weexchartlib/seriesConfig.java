/*
 * One pie series as parsed from JSON: each Data item becomes one slice, with its value as the
 * slice size and its name as the label.
 */
package com.lanrelor.tesla.weexchartlib;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class seriesConfig {
    private String type = "";
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Read from the JSON key "data". It has no default, so it stays null when the key is missing.
     */
    @JSONField(name = "data")
    private List<Data> dataList;

    public List<Data> getDataList() {
        return dataList;
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
    }


    public static class Data {
        private String name = "";
        /**
         * Zero when the item gives no value.
         */
        private float value = 0.0f;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }


}
