/*
 * A street row as Gson reads it from the getArea answer.
 */
package com.zenrivia.androidx.citypicker.model;

public class XccArea {
    public String areaCode;
    public String areaName;
}
