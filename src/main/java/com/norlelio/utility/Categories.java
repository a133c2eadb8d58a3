/*
 * Plain data holder for one category row, with public fields and no behaviour.
 */
package com.norlelio.utility;

/**
 * One row of the category list. image is a drawable resource id, 0 for none.
 */
public class Categories {
    public long id;
    public String title;
    public String brief;
    public int image;
}
