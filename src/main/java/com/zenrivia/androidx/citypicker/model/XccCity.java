/*
 * A province row as Gson reads it from the getCity answer.
 */
package com.zenrivia.androidx.citypicker.model;

public class XccCity {
    public String cityCode;
    public String cityName;
}
