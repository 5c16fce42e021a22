/*
 * Plain data object with the text, type, picture and link of a popup.
 */
package com.torvavel.positiveapp.adapter.item;

public class PopupItem {
    public String title;
    public String title_type;
    public String subtitle;
    public String pic;
    public String url;
}
