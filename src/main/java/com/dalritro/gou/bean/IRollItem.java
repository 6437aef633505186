/*
 * Declares a title and image URL that each rolling display item must supply.
 */
package com.dalritro.gou.bean;

public interface IRollItem {
    public String getTitle();

    public String getImageUrl();
}
