/*
 * Plain holder for one home slider slide; callers set and read its public fields directly.
 */
package com.norlelio.utility;

/**
 * One slide of the home slider: imageDrw is the image link, id the recipe id as text.
 */
public class Image {
    public int image;
    public String imageDrw;
    public String name;
    public String brief;
    public String id;
}
