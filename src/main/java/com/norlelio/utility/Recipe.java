/*
 * Plain data holder used by the home lists. Its fields are public and are written and read
 * directly.
 */
package com.norlelio.utility;

/**
 * One recipe row as the home lists show it; every field is text ready for display except counter.
 */
public class Recipe {
    public String name;
    public String brief;
    public String imageUrl;
    public String servings;
    public String time;
    public String difficulty;
    public String category;
    public String id;
    public int counter;
}
