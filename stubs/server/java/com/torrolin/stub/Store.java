package com.torrolin.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static com.torrolin.stub.StubServer.error;
import static com.torrolin.stub.StubServer.json;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * The app store's page of an app (store/apps/details?id=...), on which the app reads the store's
 * version of itself: a plain page that names the version of the app with that id, from
 * data/store.json. A run or test may put another version in versions.
 */
public class Store implements StubServer.Area {

    /** The store's version of each app, by its package id. */
    public final Map<String, String> versions = new LinkedHashMap<>();

    public Store() {
        reset();
    }

    @Override
    public void register(StubServer server) {
        server.route("GET", "/store/apps/details", this::details);
    }

    @Override
    public synchronized void reset() {
        versions.clear();
        for (Map.Entry<String, JsonElement> e : Home.load("store.json").getAsJsonObject("versions").entrySet()) {
            versions.put(e.getKey(), e.getValue().getAsString());
        }
    }

    private synchronized MockResponse details(Call call) {
        String id = call.query.get("id");
        String version = id == null ? null : versions.get(id);
        if (version == null) {
            return json(404, error("no app " + id + " in the store"));
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><title>" + id + "</title></head><body>"
                        + "<div itemprop=\"softwareVersion\">" + version + "</div></body></html>");
    }
}
