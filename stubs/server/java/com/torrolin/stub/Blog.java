package com.torrolin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.torrolin.stub.StubServer.json;
import static com.torrolin.stub.StubServer.map;
import static com.torrolin.stub.StubServer.ok;

/**
 * Part of the stub server that stands in for the app's servers (see StubServer).
 *
 * The health-article blog under blog/, answering as a WordPress REST API (wp-json/wp/v2) does:
 * categories, posts (newest first, by page, optionally of one category), one post, its featured
 * media, its author and its tags, from a small data file (data/blog.json); and the pictures that
 * content names (media files and authors' avatars, under wp-content/uploads/), from data/uploads.
 */
public class Blog implements StubServer.Area {

    static final int PER_PAGE = 10;
    private static final String API = "/blog/+wp-json/wp/v2/";

    private final JsonObject data = Home.load("blog.json");
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        // Every category comes back in one reply, whereas WordPress pages this collection (ten per
        // page by default) and sets the X-WP-Total and X-WP-TotalPages headers, which no reply
        // here carries.
        server.route("GET", API + "categories/?", call -> ok(data.getAsJsonArray("categories")));
        server.route("GET", API + "posts/?", this::posts);
        server.route("GET", API + "posts/(\\d+)", call -> {
            JsonObject p = byId("posts", call.group(1));
            return p == null ? notFound("rest_post_invalid_id", "Invalid post ID.") : ok(post(p));
        });
        server.route("GET", API + "media/(\\d+)", this::media);
        server.route("GET", API + "users/(\\d+)", this::user);
        server.route("GET", API + "tags/?", this::tags);
        server.route("GET", "/blog/+wp-content/uploads/(.+)", this::upload);
    }

    @Override
    public void reset() {
        // The blog's content is read-only.
    }

    private static MockResponse notFound(String code, String message) {
        return json(404, map("code", code, "message", message, "data", map("status", 404)));
    }

    private JsonObject byId(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String blogUrl(String path) {
        return server.baseUrl() + "blog/" + path;
    }

    /** A post as the API gives it: rendered title and content, and the link to its featured media. */
    private Map<String, Object> post(JsonObject p) {
        List<Object> media = new ArrayList<>();
        media.add(map("embeddable", true, "href", blogUrl("wp-json/wp/v2/media/" + p.get("featured_media").getAsInt())));
        return map("id", p.get("id").getAsInt(), "date", p.get("date").getAsString(),
                "title", map("rendered", p.get("title").getAsString()),
                "content", map("rendered", p.get("content").getAsString(), "protected", false),
                "author", p.get("author").getAsInt(), "featured_media", p.get("featured_media").getAsInt(),
                "categories", p.get("categories"), "tags", p.get("tags"),
                "_links", map("wp:featuredmedia", media));
    }

    private MockResponse posts(Call call) {
        int page;
        Integer category = null;
        try {
            page = call.query.containsKey("page") ? Integer.parseInt(call.query.get("page")) : 1;
            if (call.query.containsKey("categories")) {
                // Only one id is accepted; WordPress also takes a comma-separated list of category
                // ids, which here fails to parse and gives 400.
                category = Integer.parseInt(call.query.get("categories"));
            }
        } catch (NumberFormatException e) {
            return json(400, map("code", "rest_invalid_param", "message", "Invalid parameter(s): page, categories"));
        }
        if (page < 1) {
            return json(400, map("code", "rest_invalid_param", "message", "Invalid parameter(s): page"));
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (category == null || contains(p.getAsJsonArray("categories"), category)) {
                matching.add(p);
            }
        }
        matching.sort(Comparator.comparing((JsonObject p) -> p.get("date").getAsString()).reversed());
        // A page past the last one comes back empty, which is where the app's paging stops.
        List<Object> reply = new ArrayList<>();
        // per_page is ignored, so each page holds up to PER_PAGE posts; where WordPress answers a
        // page past the last with a 400 rest_post_invalid_page_number error, this stub gives the
        // empty list.
        for (int i = (page - 1) * PER_PAGE; i < Math.min(matching.size(), page * PER_PAGE); i++) {
            reply.add(post(matching.get(i)));
        }
        return ok(reply);
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private MockResponse media(Call call) {
        JsonObject m = byId("media", call.group(1));
        if (m == null) {
            return notFound("rest_post_invalid_id", "Invalid post ID.");
        }
        String url = blogUrl("wp-content/uploads/" + m.get("file").getAsString());
        // Every size points at the one file, where WordPress lists resized copies with their width
        // and height.
        return ok(map("id", m.get("id").getAsInt(), "source_url", url,
                "media_details", map("sizes", map("medium_large", map("source_url", url), "full", map("source_url", url)))));
    }

    private MockResponse user(Call call) {
        JsonObject u = byId("users", call.group(1));
        if (u == null) {
            return notFound("rest_user_invalid_id", "Invalid user ID.");
        }
        // Only the 48-pixel avatar is given, where WordPress also lists 24 and 96.
        return ok(map("id", u.get("id").getAsInt(), "name", u.get("name").getAsString(),
                "avatar_urls", map("48", blogUrl("wp-content/uploads/avatars/" + u.get("avatar").getAsString()))));
    }

    /** tags?post=ID gives that post's tags. */
    private MockResponse tags(Call call) {
        List<JsonElement> reply = new ArrayList<>();
        JsonObject p = call.query.containsKey("post") ? byId("posts", call.query.get("post")) : null;
        for (JsonElement t : data.getAsJsonArray("tags")) {
            if (p == null ? !call.query.containsKey("post") : contains(p.getAsJsonArray("tags"), t.getAsJsonObject().get("id").getAsInt())) {
                reply.add(t);
            }
        }
        return ok(reply);
    }

    /** Whether the content names the picture at this path under wp-content/uploads/. */
    private boolean names(String path) {
        for (JsonElement m : data.getAsJsonArray("media")) {
            if (path.equals(m.getAsJsonObject().get("file").getAsString())) {
                return true;
            }
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (path.equals("avatars/" + u.getAsJsonObject().get("avatar").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A picture the content names; data/uploads holds them as PNGs. */
    private MockResponse upload(Call call) throws Exception {
        if (!names(call.group(1))) {
            return json(404, StubServer.error("no such file: " + call.group(1)));
        }
        byte[] picture = Files.readAllBytes(Paths.get("stubs", "server", "data", "uploads", call.group(1)));
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(picture));
    }
}
