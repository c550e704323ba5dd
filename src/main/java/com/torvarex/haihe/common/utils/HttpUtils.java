/*
 * Sends JSON POST requests through one shared client and never throws for a failed request: the
 * result's status separates a 2xx reply from any other reply or a transport error, and msg holds
 * the body or the exception text.
 */
package com.torvarex.haihe.common.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public class HttpUtils {

    /**
     * Shared by all calls; its 10-second limit covers connecting only, while the 30-second request
     * timeout covers waiting for the reply.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    public enum Status {
        SUCCESS, FAILED
    }

    /**
     * The outcome of a request: SUCCESS on a 2xx reply, with the reply body (or the error) as msg.
     */
    @Getter
    @AllArgsConstructor
    public static class HttpRequestResult {
        private final Status status;
        private final String msg;
    }

    /**
     * POSTs the JSON body to the url.
     */
    public static HttpRequestResult executePost(String url, String json) {
        // A malformed url makes URI.create throw before the try, so it does not become a FAILED
        // result.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(30))
                .header("Content-Type", "application/json;charset=utf-8")
                .POST(HttpRequest.BodyPublishers.ofString(json))
                .build();
        try {
            HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            // Integer division gives the status class: 201/100 = 2 is SUCCESS, 404/100 = 4 is
            // FAILED; the body is kept either way.
            Status status = response.statusCode() / 100 == 2 ? Status.SUCCESS : Status.FAILED;
            return new HttpRequestResult(status, response.body());
        } catch (IOException e) {
            // A timeout lands here too, since HttpTimeoutException is an IOException.
            return new HttpRequestResult(Status.FAILED, e.toString());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            return new HttpRequestResult(Status.FAILED, e.toString());
        }
    }
}
