/*
 * The place the picker returns; Serializable so it can travel as an Intent extra.
 */
package com.zenrivia.androidx.citypicker.model;

import java.io.Serializable;

/**
 * 省、市、区、街道
 */
public class XAreaAll implements Serializable {
    public Integer id;
    public String name;
    public String lat;
    public String lng;
}
