/*
 * Declares the Retrofit calls for slot work. They read availability, book, block and unblock
 * slots, undo a block and cancel a booking. They also read and update a service's closed dates,
 * holidays and day- or date-based slot pricing. Each method returns an unexecuted Call whose body
 * is a raw Gson JsonElement for the caller to parse. Form-encoded methods send their arguments as
 * named fields, and the rest send a JsonObject the caller builds.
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

public interface SlotsInterface {

   // Get Slot Data Api
   @FormUrlEncoded
   @POST("v4/saas/slot")
   Call<JsonElement> getSlotData(@Field("service_id") String serviceId,
                                 @Field("day") String day,
                                 @Field("date") String date,
                                 @Field("slot_name") String slotName);

   // Get Slot List Api
   @FormUrlEncoded
   @POST("v4/saas/slot/list")
   Call<JsonElement> getSlotList(@Field("service_ids") String serviceIds,
                                 @Field("start_date") String startDate,
                                 @Field("end_date") String endDate);

   //doSlotBlock Api
   @Headers({"Content-Type: application/json"})
   @POST("v4/saas/slot/block")
   Call<JsonElement> doSlotBlock(@Body JsonObject jsonObject);

   //doSlotUnblock Api
   @POST("v4/saas/slot/unblock")
   Call<JsonElement> doSlotUnblock(@Body JsonObject jsonObject);

   //---------------------------------------------------------------------------------------------------------------------------
   // Book Slots Api
   @Headers({"Content-Type: application/json"})
   @POST("v4/saas/book")
   Call<JsonElement> doSlotsBook(@Body JsonObject jsonObject);

   //Block Slots Api
   @Headers({"Content-Type: application/json"})
   @POST("v4/saas/block")
   Call<JsonElement> doSlotsBlock(@Body JsonObject jsonObject);

   //Unblock Slots Api
   @POST("v4/saas/unblock")
   Call<JsonElement> doSlotsUnblock(@Body JsonObject jsonObject);

   //----------------------------------------------------------------------------------------------------------------------------
   //slotBlockUndo Api
   @FormUrlEncoded
   @POST("v3/saas/slot/block/undo")
   Call<JsonElement> doSlotBlockUndo(@Field("blocking_id") String blockTransactionId);

   //CancelSaasBook Api
   @FormUrlEncoded
   @POST("v3/saas/cancel/temp")
   Call<JsonElement> cancelSaasBooking(@Field("service_id") String serviceId,
                                       @Field("date") String date,
                                       @Field("slot_name") String slotName,
                                       @Field("customer_name") String customerName);
   //----------------------------------------------------------------------------------------------------------------------------

   //Get Selected Service Closed Data
   @FormUrlEncoded
   @POST("v4/saas/get/closeddates")
   Call<JsonElement> getSelectedServiceClosedData(@Field("service_id") String serviceId);

   //Update Closed Service Data
   @FormUrlEncoded
   @POST("v4/saas/update/closeddates")
   Call<JsonElement> updateSelectedServiceClosedData(@Field("service_id") String serviceId,
                                                     @Field("dates") String dates,
                                                     @Field("closed_days") String closedDays);

   //Get Selected Service Holidays
   @FormUrlEncoded
   @POST("v4/saas/get/holidays")
   Call<JsonElement> getSelectedServiceHolidays(@Field("service_id") String serviceId);

   //Update Selected Service Holidays
   @FormUrlEncoded
   @POST("v4/saas/update/holidays")
   Call<JsonElement> getSelectedServiceUpdateHolidays(@Field("service_id") String serviceId,
                                                      @Field("dates") String dates);

   //Get Service Day Wise Slot Pricing
   @FormUrlEncoded
   @POST("v4/saas/get/service/day/pricing")
   Call<JsonElement> getServiceDayPricing(@Field("service_id") String serviceId);

   //Update Service Day Wise Slot Pricing
   @Headers({"Content-Type: application/json"})
   @POST("v4/saas/update/service/day/pricing")
   Call<JsonElement> updateDayPricing(@Body JsonObject jsonObject);

   //Get Service Date Wise Slot Pricing
   @FormUrlEncoded
   @POST("v4/saas/get/service/date/pricing")
   Call<JsonElement> getServiceDatePricing(@Field("service_id") String serviceId,
                                           @Field("date") String date);

   //Update Service Date Wise Slot Pricing
   @Headers({"Content-Type: application/json"})
   @POST("v4/saas/update/service/date/pricing")
   Call<JsonElement> updateDatePricing(@Body JsonObject jsonObject);
}
