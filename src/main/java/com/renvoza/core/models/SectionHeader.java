/*
 * Holds only a fixed title, set once at construction.
 */
package com.renvoza.core.models;

/**
 * A section title row in a list that mixes headers with items.
 */
public class SectionHeader {

    public final String title;

    public SectionHeader(String title) {
        this.title = title;
    }
}
