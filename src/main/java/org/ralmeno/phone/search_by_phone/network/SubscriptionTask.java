/*
 * Sends one subscription request in the background and reduces the outcome to a status number.
 * Each call builds a new OkHttp client, adds an interceptor that attaches Basic auth and a JSON
 * Accept header, then adds a basic logger, and hands that client to Retrofit with a Gson converter
 * to call SubscriberService. The result is 0 for a 200 or 201 reply and 1 for any other status or
 * any thrown exception.
 */
package org.ralmeno.phone.search_by_phone.network;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.ralmeno.phone.search_by_phone.model.SearchConfig;

/**
 * Raw AsyncTask, so the Integer status reaches whoever executes it as a plain Object.
 */
public class SubscriptionTask extends AsyncTask {
    @Override
    protected Object doInBackground(final Object[] arguments) {
        // arguments must hold at least four strings, in the order given below.
        return submitSubscription(Arrays.copyOf(arguments, arguments.length, String[].class));
    }

    // args: base URL, subscriber value, list id, API key
    protected Integer submitSubscription(final String... args) {
        final OkHttpClient httpClient = new OkHttpClient();

        httpClient.setReadTimeout(60, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(60, TimeUnit.SECONDS);
        // This interceptor is added before the logger, so the logger sees requests that already
        // carry these headers.
        httpClient.interceptors().add(new Interceptor() {
            // Adds Basic auth with the API key and asks for JSON
            @Override
            public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                // The API key is the user name and a fixed x is the password, Base64 encoded
                // without line breaks as a Basic auth header needs.
                String authHeaderValue = "Basic " + Base64.encodeToString((args[3] + ":x").getBytes(), Base64.NO_WRAP);

                return chain.proceed(original.newBuilder()
                        .header("Authorization", authHeaderValue)
                        .header("Accept", "application/json")
                        .method(original.method(), original.body())
                        .build());
            }
        });

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient.interceptors().add(loggingInterceptor);

        final SubscriberService service = new Retrofit.Builder()
                .baseUrl(args[0])
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(SubscriberService.class);

        try {
            Response<ResponseBody> response = service.subscribe(new SearchConfig(args[1]), args[2])
                    .execute();

            // Any other status, such as 204 or 400, falls through to the failure value below.
            if (response.code() == 200 || response.code() == 201) {
                return 0;
            }
        } catch (Exception e) {
            Log.e(SubscriptionTask.class.getName(), "", e);
            e.printStackTrace();
        }

        return 1;
    }
}
