/*
 * Holds one tutorial entry parsed by Gson, each field mapped from the JSON key of the same name
 * and read through a getter; a field stays null when its key is missing.
 */
package com.renvoza.edjingscratch.tutorial;

import com.google.gson.annotations.SerializedName;

public class Tutorial {

  @SerializedName("id")
  private String id;

  @SerializedName("title")
  private String title;

  @SerializedName("description")
  private String description;

  @SerializedName("cover")
  private String cover;

  @SerializedName("duration")
  private String duration;

  public String getDescription () {
    return description;
  }

  public String getCover () {
    return cover;
  }

  public String getDuration () {
    return duration;
  }

  public String getId () {
    return id;
  }

  public String getTitle () {
    return title;
  }

}
