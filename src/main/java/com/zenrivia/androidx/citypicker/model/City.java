/*
 * One row of the picker lists: the id and name come from the server's code and name, and pinyin
 * holds the name's initials, which order and group the rows.
 */
package com.zenrivia.androidx.citypicker.model;

public class City {
    private String id;
    private String name;
    private String pinyin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
