/*
 * Builds one Retrofit client with Gson conversion and reuses it until BASE_URL changes; each
 * getClient call compares BASE_URL with the value used at the last build.
 */
package com.sg.ixrolia.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for the booking service. Its base URL is a setting (the system property
 * "ixrolia.baseUrl", default the stub server on this machine) that tests may reassign before a
 * screen opens; the client is rebuilt when it changed. Callbacks are posted to the main looper.
 */
public class ApiClient {

   /**
    * Retrofit's builder rejects a base URL whose path does not end in "/".
    */
   public static String BASE_URL = System.getProperty("ixrolia.baseUrl", "http://127.0.0.1:8089/");

   private static Retrofit retrofit = null;
   private static String retrofitBaseUrl = null;

   /**
    * Synchronized, so concurrent callers see retrofit and retrofitBaseUrl updated together.
    */
   public static synchronized Retrofit getClient() {
      if (retrofit == null || !BASE_URL.equals(retrofitBaseUrl)) {
         final Handler mainHandler = new Handler(Looper.getMainLooper());
         retrofit = new Retrofit.Builder()
               .baseUrl(BASE_URL)
               .addConverterFactory(GsonConverterFactory.create())
               .callbackExecutor(new Executor() {
                  @Override
                  public void execute(Runnable command) {
                     // Retrofit runs enqueue callbacks through this executor, so they reach the
                     // main thread and may touch views.
                     mainHandler.post(command);
                  }
               })
               .build();
         retrofitBaseUrl = BASE_URL;
      }
      return retrofit;
   }
}
