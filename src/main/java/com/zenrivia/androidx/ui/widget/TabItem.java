package com.zenrivia.androidx.ui.widget;

/**
 * One tab of a TabGroupView: its id, its text and its icon drawable resource.
 */
public class TabItem {
    public int id;
    public String text;
    public int drawable;
}
