/*
 * Gson model of the tutorials reply; the list is read from the JSON field "tutorials".
 */
package com.renvoza.edjingscratch.tutorial;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TutorialsResponse {
    @SerializedName("tutorials")
    private List<Tutorial> tutorials;

    public List<Tutorial> getTutorials() {
        return tutorials;
    }
}
