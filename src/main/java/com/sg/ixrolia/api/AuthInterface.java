/*
 * Declares the Retrofit calls for logging in and changing a password. Login sends mobile and
 * password as form fields, and the password change posts a caller-built JSON body. Both return an
 * unexecuted Call holding the raw JSON response.
 */
package com.sg.ixrolia.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthInterface {

   //Login Api
   @FormUrlEncoded
   @POST("v4/saas/login")
   Call<JsonElement> loginNew(@Field("mobile") String mobile, @Field("password") String password);

   // Change Password Api
   @Headers({"Content-Type: application/json"})
   @POST("/saas/change/password")
   Call<JsonElement> getSaasChangePassword(@Body JsonObject jsonObject);

}
