/*
 * Declares one Retrofit endpoint that posts a SearchConfig as the JSON body to a subscriber list
 * chosen by its id.
 */
package org.ralmeno.phone.search_by_phone.network;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.Call;

import com.squareup.okhttp.ResponseBody;

import org.ralmeno.phone.search_by_phone.model.SearchConfig;

public interface SubscriberService {
    @POST("/api/v3.1/subscribers/{listId}.json")
    Call<ResponseBody> subscribe(@Body SearchConfig config, @Path("listId") String listId);
}
