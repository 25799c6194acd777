// Stands in for the Baidu map SDK's info window (declared by the app, never shown).
package com.baidu.mapapi.map;

public class InfoWindow {
}
