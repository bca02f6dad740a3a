/*
 * Checks that two login posts sent back to back through ELeHuiHttpClient both end in onSuccess
 * when the first one is held up in flight. It reaches the private static AsyncHttpClient by
 * reflection. It then adds an interceptor to the underlying DefaultHttpClient that sleeps only on
 * the first request, and takes it out again in a finally block so later tests get a client without
 * the delay.
 */
package com.elvonex.android.elehui.internet.util;

import static org.junit.Assert.assertEquals;

import com.elvonex.android.elehui.AppTest;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpClientTest extends AppTest {

    /** A request held up in flight, while another runs to its end, still gets its own answer. */
    @Test
    public void requestsInFlightTogetherEachGetTheirAnswer() throws Exception {
        // getDeclaredField with setAccessible reaches the private field, and get(null) works
        // because the field is static.
        Field field = ELeHuiHttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
        AtomicBoolean first = new AtomicBoolean(true);
        HttpRequestInterceptor holdFirst = (request, context) -> {
            // getAndSet(false) returns true only once, so only the first request sleeps 500 ms and
            // the second passes straight on.
            if (first.getAndSet(false)) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        // Index 0 puts the delay ahead of every interceptor already installed.
        http.addRequestInterceptor(holdFirst, 0);
        List<String> outcomes = new ArrayList<>();
        try {
            for (int i = 0; i < 2; i++) {
                ELeHuiHttpClient.postNoSession(ELeHuiConstant.LOGIN, new RequestParams("account", "none"),
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int status, String content) {
                                outcomes.add("answered");
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                outcomes.add(String.valueOf(error));
                            }
                        });
            }
            waitFor(() -> outcomes.size() == 2);
        } finally {
            // Removal goes by class, so it takes out every interceptor of this lambda's class;
            // doing it in finally keeps the delay out of other tests even when the wait fails.
            http.removeRequestInterceptorByClass(holdFirst.getClass());
        }
        assertEquals(List.of("answered", "answered"), outcomes);
    }
}
