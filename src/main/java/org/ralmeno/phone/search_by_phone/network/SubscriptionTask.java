package org.ralmeno.phone.search_by_phone.network;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import b.h;
import b.r;

import com.a.a.aa;
import com.a.a.s;
import com.a.a.v;
import com.a.a.x;
import com.a.a.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.ralmeno.phone.search_by_phone.model.SearchConfig;

/**
 * Posts a subscriber to a list off the main thread. It yields 0 on HTTP 200 or 201 and 1
 * otherwise.
 */
public class SubscriptionTask extends AsyncTask {
    @Override
    protected Object doInBackground(final Object[] arguments) {
        // arguments must be a String[] holding at least four entries, in the order given below.
        return submitSubscription((String[]) arguments);
    }

    // args: base URL, subscriber value, list id, API key
    protected Integer submitSubscription(final String... args) {
        final v httpClient = new v();

        httpClient.b(60, TimeUnit.SECONDS);
        httpClient.a(10, TimeUnit.SECONDS);
        httpClient.c(60, TimeUnit.SECONDS);
        httpClient.v().add(new s() {
            // Adds Basic auth with the API key and asks for JSON
            @Override
            public z a(s.a_2 chain) throws IOException {
                x original = chain.b();
                // The API key k becomes "k:x", which encodes to "azp4" and gives "Basic azp4".
                // NO_WRAP keeps the header value free of line breaks.
                String authHeaderValue = "Basic " + Base64.encodeToString((args[3] + ":x").getBytes(), Base64.NO_WRAP);

                return chain.a(original.g()
                        .a("Authorization", authHeaderValue)
                        .a("Accept", "application/json")
                        .a(original.d(), original.f())
                        .a());
            }
        });

        final com.a.a.b.a_2 loggingInterceptor = new com.a.a.b.a_2();

        loggingInterceptor.a(com.a.a.b.a_2.a_3.BASIC);
        httpClient.v().add(loggingInterceptor);

        final SubscriberService service = new b.s.a_2()
                .a(args[0])
                .a(h.a())
                .a(httpClient)
                .a()
                .a(SubscriberService.class);

        try {
            r<aa> response = service.subscribe(new SearchConfig(args[1]), args[2])
                    .a();

            // Any other status code, and any exception below, falls through to 1.
            if (response.a() == 200 || response.a() == 201) {
                return 0;
            }
        } catch (Exception e) {
            Log.e(SubscriptionTask.class.getName(), "", e);
            e.printStackTrace();
        }

        return 1;
    }
}
