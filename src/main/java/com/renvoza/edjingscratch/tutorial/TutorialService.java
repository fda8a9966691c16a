/*
 * Declares the Retrofit endpoint that fetches the tutorial list JSON asynchronously and delivers
 * it to a callback.
 */
package com.renvoza.edjingscratch.tutorial;

import retrofit.Callback;
import retrofit.http.GET;

public interface TutorialService {

  @GET("/scratch_tutorial_list.json")
  void getTutorials(Callback<TutorialsResponse> callback);

}
