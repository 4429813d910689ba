/*
 * Declares the Retrofit calls that fetch report data: a main report, its booking breakdown and a
 * customer report. Each posts a caller-built JsonObject as JSON and returns an unexecuted Call
 * with the raw JsonElement. The leading slash makes each path resolve from the host root.
 */
package com.sg.ixrolia.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ReportInterface {

   // Get Report Main Api
   @Headers({"Content-Type: application/json"})
   @POST("/saas/report/main")
   Call<JsonElement> getSaasReport(@Body JsonObject jsonObject);

   //Get Report Booking Api
   @Headers({"Content-Type: application/json"})
   @POST("/saas/report/main/booking")
   Call<JsonElement> getSaasReportBooking(@Body JsonObject jsonObject);

   //Get Report Customer Api
   @Headers({"Content-Type: application/json"})
   @POST("/saas/report/customer")
   Call<JsonElement> getSaasReportCustomer(@Body JsonObject jsonObject);
}
