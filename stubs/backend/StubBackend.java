/*
 * Stand-in for the app's backend at http://gallery.example and its upload bucket host
 * gallery-uploads.s3.amazonaws.com, neither of which can be had. A small JDK HTTP server with an
 * in-memory store that answers the calls the app's client code makes, in the formats that code
 * reads, computed from what it receives. Seeded with generated pictures and a few users.
 * Bound to 127.0.0.1 only; the JVM's hosts file points the two host names at it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubBackend {
    /** Same value as the app's md5_funnyism_key: passwords arrive as upper md5 hex of password + key. */
    static final String PASSWORD_KEY = "gallerysalt";
    static final String BUCKET = "gallery-uploads";

    private static HttpServer server;

    static final class User {
        int id; String username, email, passHash, fbToken;
        final Set<Long> favorites = new LinkedHashSet<>();
    }

    static final class Pic {
        long id; String title, description, contentLink; User uploader; List<String> tags;
        int likes, dislikes; long created; byte[] data;
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        long id, parentId; Pic pic; User user; String body; int likes, dislikes; long created;
    }

    static final class Reply {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] body;
        final Map<String, String> headers = new HashMap<>();
    }

    // The store; every request runs under this lock.
    private static final Object LOCK = new Object();
    private static final List<User> users = new ArrayList<>();
    private static final Map<Long, Pic> pics = new LinkedHashMap<>();
    private static final Map<String, User> sessions = new HashMap<>();
    private static final Map<String, User> uploadTokens = new HashMap<>();
    private static final Map<String, byte[]> bucket = new HashMap<>();
    private static final Set<String> votes = new HashSet<>();
    private static final SecureRandom random = new SecureRandom();
    private static long randomSeed = 1, nextPicId = 1, nextCommentId = 1;

    static {
        String[] tags = {"cats", "dogs", "cars", "nature", "food"};
        for (String name : new String[]{"alice", "bob", "carol"}) {
            addUser(name, name + "@gallery.example", md5Upper("password1" + PASSWORD_KEY), null);
        }
        long start = Instant.parse("2014-01-01T00:00:00Z").toEpochMilli();
        for (int i = 1; i <= 200; i++) {
            List<String> t = new ArrayList<>(List.of(tags[i % 5]));
            if (i % 4 == 0) t.add("funny");
            Pic p = addPic("Picture " + i, "Generated picture number " + i, t, users.get(i % 3), null, null);
            p.likes = (i * 37) % 50;
            p.dislikes = (i * 11) % 7;
            p.created = start + i * 3600_000L;
        }
        Comment c = addComment(pics.get(200L), users.get(1), 0, "Nice one");
        addComment(pics.get(200L), users.get(0), c.id, "Thanks!");
        users.get(0).favorites.addAll(List.of(200L, 150L, 3L));
    }

    private StubBackend() {}

    /** Starts the backend on 127.0.0.1 (port 80, or the port given) and blocks. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        HttpServer s = create(port);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        System.out.println("Stub backend listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Starts the backend on 127.0.0.1:80 in the background; does nothing if it runs or the port is taken. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = create(80);
        } catch (BindException e) {
            return; // a backend is already listening there
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it, so a daemon
        // starter lets the JVM exit while the backend runs.
        Thread starter = new Thread(server::start, "stub-backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static HttpServer create(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", StubBackend::handle);
        return s;
    }

    private static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            String host = x.getRequestHeaders().getFirst("Host");
            host = host == null ? "gallery.example" : host;
            byte[] body = x.getRequestBody().readAllBytes();
            synchronized (LOCK) {
                r = host.contains(".s3.amazonaws.com") ? bucket(x, host, body) : site(x, "http://" + host, body);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException | ClassCastException | NullPointerException e) {
            r = error("Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            r = text(500, "text/plain", "Server error: " + e);
        }
        r.headers.forEach((k, v) -> x.getResponseHeaders().add(k, v));
        x.getResponseHeaders().set("Content-Type", r.type);
        byte[] out = r.body == null ? new byte[0] : r.body;
        x.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) x.getResponseBody().write(out);
        x.close();
    }

    // ---- gallery.example ----

    private static Reply site(HttpExchange x, String base, byte[] raw) {
        String m = x.getRequestMethod(), path = x.getRequestURI().getPath();
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        String body = new String(raw, StandardCharsets.UTF_8);
        String session = cookie(x);
        User me = session == null ? null : sessions.get(session);
        boolean get = m.equals("GET"), post = m.equals("POST");

        if (get && path.startsWith("/thumbs/")) return thumbnail(id(path), num(q.get("w"), 185), num(q.get("h"), 158));
        if (get && path.startsWith("/pictures/")) return picture(id(path), 640, 480, null);
        if (get && path.startsWith("/download/")) {
            long id = id(path);
            boolean high = "high".equals(q.get("size"));
            return picture(id, high ? 1280 : 640, high ? 960 : 480, "attachment; filename=\"picture_" + id + ".jpg\"");
        }
        if (get && path.startsWith("/imageview/")) return imagePage(pics.get(id(path)), base);
        if (path.equals("/register")) return post ? register(form(body), q.get("app")) : registerPage(q.get("app"), "");
        if (get && path.startsWith("/config/intropromo_")) return promo(path);
        if (get && path.equals("/api/categories")) return json(new ArrayList<>(allTags()));
        if (path.equals("/api/login") && get) {
            if (me == null) return unauthorized();
            Reply r = json(userJson(me));
            r.headers.put("Set-Cookie", "session=" + session + "; Path=/");
            return r;
        }
        if (get && path.equals("/api/logout")) {
            if (session != null) sessions.remove(session);
            return json(Map.of("success", me != null));
        }
        if (get && path.equals("/api/upload/token")) {
            if (me == null) return unauthorized();
            String token = hex(16);
            uploadTokens.put(token, me);
            return json(map("Token", token, "Bucket", BUCKET, "Key", token + ".jpg"));
        }
        if (get && path.startsWith("/api/favorites/")) {
            if (me == null) return unauthorized();
            List<Object> favorites = new ArrayList<>();
            for (long id : me.favorites) favorites.add(map("ContentID", id));
            return json(favorites);
        }
        if (m.equals("PUT") && path.equals("/api/upload/info")) return uploadInfo(obj(body), me);
        if (!post) return text(path.startsWith("/api/") ? 405 : 404, "text/plain", m + " " + path + " is not served");

        Map<String, Object> in = obj(body);
        switch (path) {
            case "/api/thumbs/all": case "/api/thumbs/tag": case "/api/thumbs/username": case "/api/thumbs/favorites":
                return thumbs(path.substring("/api/thumbs/".length()), in, base);
            case "/api/login": {
                User u = byName(str(in, "username"));
                if (u == null || u.passHash == null || !u.passHash.equals(str(in, "password")))
                    return error("Invalid username or password");
                return login(u);
            }
            case "/api/login/facebook": {
                String token = str(in, "token");
                for (User u : users) if (u.fbToken != null && u.fbToken.equals(token)) return login(u);
                return error("User Does Not Exist");
            }
            case "/api/login/facebook/create": {
                String name = str(in, "username").trim(), token = str(in, "token");
                if (name.isEmpty() || token.isEmpty()) return error("Username and token are required");
                if (byName(name) != null) return error("Username already taken");
                return login(addUser(name, "", null, token));
            }
            case "/api/recover": {
                for (User u : users) {
                    if (!u.email.isEmpty() && u.email.equalsIgnoreCase(str(in, "email")))
                        return json(map("success", true, "message", "Password reset instructions sent to " + u.email));
                }
                return error("No account with that e-mail address");
            }
            case "/api/upload/cancel": {
                String token = str(in, "Token");
                if (uploadTokens.remove(token) == null) return error("Unknown upload token");
                bucket.remove(token + ".jpg");
                return json(map("success", true, "Token", token));
            }
            case "/api/report": {
                return json(Map.of("view", Map.of("success", pics.containsKey(lng(in.get("externalid"))))));
            }
            case "/api/rating/like": case "/api/rating/dislike": {
                Pic p = pics.get(lng(in.get("externalid")));
                if (p == null) return error("Content not found");
                String voter = me != null ? "user" + me.id : "anon" + x.getRemoteAddress().getAddress();
                if (!votes.add("pic" + p.id + voter)) return error("User has already voted on this content");
                if (path.endsWith("/like")) p.likes++; else p.dislikes++;
                return json(map("success", true, "ContentID", p.id, "Likes", p.likes, "Dislikes", p.dislikes));
            }
        }
        // Everything below needs a session.
        if (me == null) return unauthorized();
        switch (path) {
            case "/api/update/username": {
                String name = str(in, "username").trim();
                if (name.isEmpty()) return error("Username is required");
                User other = byName(name);
                if (other != null && other != me) return error("Username already taken");
                me.username = name;
                return json(userJson(me));
            }
            case "/api/update/email": {
                String email = str(in, "email").trim();
                if (!email.contains("@")) return error("Invalid e-mail address");
                me.email = email;
                return json(userJson(me));
            }
            case "/api/update/password": {
                if (me.passHash != null && !me.passHash.equals(str(in, "Oldpassword"))) return error("Old password is incorrect");
                if (!str(in, "Newpassword").equals(str(in, "Confirmpassword"))) return error("Passwords do not match");
                me.passHash = str(in, "Newpassword");
                return json(userJson(me));
            }
            case "/api/favorites/add": case "/api/favorites/remove": {
                long id = lng(in.get("externalid"));
                if (!pics.containsKey(id)) return error("Content not found");
                boolean add = path.endsWith("/add");
                if (add) me.favorites.add(id); else me.favorites.remove(id);
                return json(map("success", true, "ContentID", id, "Action", add ? "added" : "removed"));
            }
            case "/api/comments/create": {
                Pic p = pics.get(lng(in.get("PictureID")));
                String text = str(in, "body").trim();
                if (p == null) return error("Content not found");
                if (text.isEmpty()) return error("Comment is empty");
                Object parent = in.get("ParentCommentID");
                long parentId = parent == null || String.valueOf(parent).isEmpty() ? 0 : lng(parent);
                if (parentId != 0 && findComment(parentId) == null) return error("Comment not found");
                return json(commentJson(addComment(p, me, parentId, text)));
            }
            case "/api/comments/like": case "/api/comments/dislike": {
                Comment c = findComment(lng(in.get("CommentID")));
                if (c == null) return error("Comment not found");
                if (!votes.add("comment" + c.id + "user" + me.id)) return error("User has already voted on this content");
                if (path.endsWith("/like")) c.likes++; else c.dislikes++;
                return json(map("success", true, "CommentID", c.id, "Likes", c.likes, "Dislikes", c.dislikes));
            }
        }
        return text(404, "text/plain", "POST " + path + " is not served");
    }

    private static Reply thumbs(String kind, Map<String, Object> in, String base) {
        List<Pic> list = new ArrayList<>();
        if (kind.equals("tag")) {
            Set<String> wanted = new HashSet<>();
            for (Object t : (List<?>) in.get("tags")) wanted.add(String.valueOf(t).trim().toLowerCase(Locale.US));
            for (Pic p : pics.values()) if (!Collections.disjoint(wanted, p.tags)) list.add(p);
        } else if (kind.equals("username")) {
            for (Pic p : pics.values()) if (p.uploader.username.equalsIgnoreCase(str(in, "userName"))) list.add(p);
        } else if (kind.equals("favorites")) {
            User u = byName(str(in, "username"));
            if (u != null) for (long id : u.favorites) list.add(pics.get(id));
        } else {
            list.addAll(pics.values());
        }
        int skip = (int) lng(in.getOrDefault("skip", 0L)), count = (int) lng(in.getOrDefault("count", 180L));
        String sort = str(in, "sortOrder");
        if (sort.equals("random")) {
            if (skip == 0) randomSeed = random.nextLong(); // a new random list; later pages keep its order
            list.sort(Comparator.comparingLong(p -> p.id));
            Collections.shuffle(list, new Random(randomSeed));
        } else if (sort.equals("popular")) {
            list.sort(Comparator.comparingInt((Pic p) -> p.likes - p.dislikes).thenComparingLong(p -> p.created).reversed());
        } else {
            list.sort(Comparator.comparingLong((Pic p) -> p.created).thenComparingLong(p -> p.id).reversed());
        }
        int w = num(String.valueOf(in.get("thumbnailWidth")), 185), h = num(String.valueOf(in.get("thumbnailHeight")), 158);
        List<Object> out = new ArrayList<>();
        for (int i = Math.max(0, skip); i < Math.min(list.size(), skip + count); i++) out.add(picJson(list.get(i), base, w, h));
        return json(out);
    }

    private static Reply uploadInfo(Map<String, Object> in, User me) {
        String token = str(in, "Token"), link = str(in, "ContentLink");
        if (!uploadTokens.containsKey(token)) return error("Unknown upload token");
        String prefix = "http://" + BUCKET + ".s3.amazonaws.com/";
        byte[] data = link.startsWith(prefix) ? bucket.get(link.substring(prefix.length())) : null;
        if (data == null) return error("No uploaded image at " + link);
        User uploader = me;
        for (User u : users) if (String.valueOf(u.id).equals(str(in, "UploaderId"))) uploader = u;
        if (uploader == null) return unauthorized();
        List<String> tags = new ArrayList<>();
        if (in.get("Tags") instanceof List)
            for (Object t : (List<?>) in.get("Tags")) if (!String.valueOf(t).isEmpty()) tags.add(String.valueOf(t).toLowerCase(Locale.US));
        Pic p = addPic(str(in, "Title"), str(in, "Description"), tags, uploader, link, data);
        uploadTokens.remove(token);
        return json(map("success", true, "ContentID", p.id, "ContentLink", link));
    }

    private static Reply login(User u) {
        String session = hex(16);
        sessions.put(session, u);
        Reply r = json(userJson(u));
        r.headers.put("Set-Cookie", "session=" + session + "; Path=/");
        return r;
    }

    private static Reply promo(String path) {
        // intropromo_google.txt or intropromo_amazon.txt: the market decides the link.
        boolean amazon = path.contains("amazon");
        String link = amazon ? "amzn://apps/android?p=com.fendavio.pictureappslibrary"
                : "market://details?id=com.fendavio.pictureappslibrary";
        return text(200, "text/plain; charset=utf-8", "true|" + pics.size() / 100 + "|New pictures|There are "
                + pics.size() + " pictures in the gallery now. Rate the app?|" + link);
    }

    private static Reply registerPage(String app, String message) {
        return text(200, "text/html; charset=utf-8", "<html><body><h1>Create an account</h1><p>" + esc(message) + "</p>"
                + "<form method=\"post\" action=\"/register?app=" + esc(app == null ? "" : app) + "\">"
                + "<p>Username <input name=\"username\"></p><p>E-mail <input name=\"email\"></p>"
                + "<p>Password <input type=\"password\" name=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"Register\"></p></form></body></html>");
    }

    private static Reply register(Map<String, String> f, String app) {
        String name = f.getOrDefault("username", "").trim(), email = f.getOrDefault("email", "").trim();
        String password = f.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty() || !email.contains("@"))
            return registerPage(app, "Username, e-mail and password are required.");
        if (byName(name) != null) return registerPage(app, "The username " + name + " is taken.");
        addUser(name, email, md5Upper(password + PASSWORD_KEY), null);
        return text(200, "text/html; charset=utf-8", "<html><body><h1>Welcome, " + esc(name)
                + "</h1><p>Your account was created. Tap Done and log in.</p></body></html>");
    }

    private static Reply imagePage(Pic p, String base) {
        if (p == null) return text(404, "text/html; charset=utf-8", "<html><body>No such picture</body></html>");
        StringBuilder b = new StringBuilder("<html><body><h1>").append(esc(p.title)).append("</h1>");
        b.append("<img id=\"picture\" src=\"").append(esc(imageUrl(p, base))).append("\" style=\"max-width:100%\">");
        b.append("<p>by ").append(esc(p.uploader.username)).append(" &middot; ").append(esc(String.join(", ", p.tags)))
                .append(" &middot; +").append(p.likes).append(" / -").append(p.dislikes).append("</p>");
        b.append("<p>").append(esc(p.description)).append("</p><h2>Comments</h2>");
        for (Comment c : p.comments) {
            b.append("<div class=\"comment\" id=\"c").append(c.id).append("\" data-parent=\"").append(c.parentId).append("\"><b>")
                    .append(esc(c.user.username)).append("</b> ").append(esc(c.body)).append(" (+").append(c.likes)
                    .append("/-").append(c.dislikes).append(") ")
                    .append("<a href=\"gallery://like?CommentID=").append(c.id).append("\">Like</a> ")
                    .append("<a href=\"gallery://dislike?CommentID=").append(c.id).append("\">Dislike</a> ")
                    .append("<a href=\"gallery://reply?PictureID=").append(p.id).append("&amp;ParentCommentID=").append(c.id)
                    .append("&amp;CommentorID=").append(c.user.id).append("\">Reply</a></div>");
        }
        return text(200, "text/html; charset=utf-8", b.append("</body></html>").toString());
    }

    private static Reply thumbnail(long id, int w, int h) {
        Pic p = pics.get(id);
        if (p == null) return text(404, "text/plain", "No such picture");
        if (p.data == null) return jpeg(render(id, w, h));
        try {
            BufferedImage src = ImageIO.read(new java.io.ByteArrayInputStream(p.data));
            if (src == null) return bytes(p.data);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            g.dispose();
            return jpeg(img);
        } catch (IOException e) {
            return bytes(p.data);
        }
    }

    private static Reply picture(long id, int w, int h, String disposition) {
        Pic p = pics.get(id);
        if (p == null) return text(404, "text/plain", "No such picture");
        Reply r = p.data != null ? bytes(p.data) : jpeg(render(id, w, h));
        if (disposition != null) r.headers.put("Content-Disposition", disposition);
        return r;
    }

    // ---- gallery-uploads.s3.amazonaws.com ----

    private static Reply bucket(HttpExchange x, String host, byte[] body) {
        String key = x.getRequestURI().getPath().substring(1), m = x.getRequestMethod();
        // Only the one bucket host exists here. This and every other bucket error is plain text,
        // whereas Amazon S3 answers errors with an XML error document.
        if (!host.startsWith(BUCKET + ".")) return text(404, "text/plain", "NoSuchBucket");
        // Stored objects are always served as image/jpeg (via bytes), whereas Amazon S3 returns
        // the Content-Type saved with the object at upload.
        if (m.equals("GET")) return bucket.containsKey(key) ? bytes(bucket.get(key)) : text(404, "text/plain", "NoSuchKey");
        // HEAD and DELETE also get 405 here, though Amazon S3 serves both on objects.
        if (!m.equals("PUT") && !m.equals("POST")) return text(405, "text/plain", "MethodNotAllowed");
        // Write access comes only from the key name: without .jpg it must be a token handed out by
        // /api/upload/token and not yet used or cancelled. Amazon S3 instead checks a request
        // signature or POST policy, and none is read here.
        if (!key.endsWith(".jpg") || !uploadTokens.containsKey(key.substring(0, key.length() - 4)))
            return text(403, "text/plain", "AccessDenied");
        String type = x.getRequestHeaders().getFirst("Content-Type");
        // Of a POST form upload only the file part is kept, and the key comes from the path.
        // Amazon S3 takes a POST upload's key, policy and metadata such as Content-Type from the
        // form fields.
        if (type != null && type.startsWith("multipart/form-data")) body = filePart(body, type);
        bucket.put(key, body);
        // Success is an empty 200 for PUT and POST alike. Amazon S3 answers a POST upload with 204
        // No Content unless success_action_status asks otherwise.
        Reply r = text(200, "text/plain", "");
        r.headers.put("ETag", "\"" + md5Upper(body).toLowerCase(Locale.US) + "\"");
        return r;
    }

    /** The bytes of the part carrying a filename (or the last part) of a multipart/form-data body. */
    private static byte[] filePart(byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1), found = "";
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) continue;
            String content = part.substring(start + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            found = content;
            if (part.substring(0, start).contains("filename=")) break;
        }
        return found.getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- store ----

    private static User addUser(String name, String email, String passHash, String fbToken) {
        User u = new User();
        u.id = users.size() + 1; u.username = name; u.email = email; u.passHash = passHash; u.fbToken = fbToken;
        users.add(u);
        return u;
    }

    private static Pic addPic(String title, String desc, List<String> tags, User uploader, String link, byte[] data) {
        Pic p = new Pic();
        p.id = nextPicId++; p.title = title; p.description = desc; p.tags = tags; p.uploader = uploader;
        p.contentLink = link; p.data = data; p.created = System.currentTimeMillis();
        pics.put(p.id, p);
        return p;
    }

    private static Comment addComment(Pic p, User u, long parentId, String body) {
        Comment c = new Comment();
        c.id = nextCommentId++; c.pic = p; c.user = u; c.parentId = parentId; c.body = body; c.created = System.currentTimeMillis();
        p.comments.add(c);
        return c;
    }

    private static Comment findComment(long id) {
        for (Pic p : pics.values()) for (Comment c : p.comments) if (c.id == id) return c;
        return null;
    }

    private static User byName(String name) {
        for (User u : users) if (u.username.equalsIgnoreCase(name)) return u;
        return null;
    }

    private static Set<String> allTags() {
        Set<String> tags = new TreeSet<>();
        for (Pic p : pics.values()) tags.addAll(p.tags);
        return tags;
    }

    private static Map<String, Object> userJson(User u) {
        return map("UserId", u.id, "UploaderId", String.valueOf(u.id), "Username", u.username, "Email", u.email);
    }

    private static String imageUrl(Pic p, String base) {
        return p.contentLink != null ? p.contentLink : base + "/pictures/" + p.id + ".jpg";
    }

    private static Map<String, Object> picJson(Pic p, String base, int w, int h) {
        return map("ContentID", p.id, "Title", p.title, "Description", p.description, "Tags", p.tags,
                "Username", p.uploader.username, "UploaderId", String.valueOf(p.uploader.id),
                "ThumbnailImageUrl", base + "/thumbs/" + p.id + ".jpg?w=" + w + "&h=" + h, "ImageUrl", imageUrl(p, base),
                "PageUrl", base + "/imageview/" + p.id, "DownloadUrl", base + "/download/" + p.id,
                "Likes", p.likes, "Dislikes", p.dislikes, "CommentCount", p.comments.size(),
                "DateCreated", Instant.ofEpochMilli(p.created).toString());
    }

    private static Map<String, Object> commentJson(Comment c) {
        return map("CommentID", c.id, "PictureID", c.pic.id, "ParentCommentID", c.parentId, "CommentorID", c.user.id,
                "Username", c.user.username, "Comment", c.body, "Likes", c.likes, "Dislikes", c.dislikes,
                "DateCreated", Instant.ofEpochMilli(c.created).toString());
    }

    // ---- pictures ----

    /** A picture of the given size in a colour of its own, with its number drawn on it. */
    private static BufferedImage render(long id, int w, int h) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.618034f) % 1f, 0.55f, 0.95f));
        g.fillRect(0, 0, w, h);
        try {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, h / 3)));
            g.drawString(String.valueOf(id), w / 10, h * 2 / 3);
        } catch (Throwable noFonts) {
            // the colour alone tells the pictures apart
        }
        g.dispose();
        return img;
    }

    private static Reply jpeg(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Reply r = bytes(out.toByteArray());
        r.type = "image/jpeg";
        return r;
    }

    private static Reply bytes(byte[] data) {
        Reply r = new Reply();
        r.type = "image/jpeg";
        r.body = data;
        return r;
    }

    // ---- small helpers ----

    private static Reply json(Object o) {
        return text(200, "application/json; charset=utf-8", Json.write(o));
    }

    private static Reply error(String message) {
        return json(map("error", true, "message", message));
    }

    private static Reply unauthorized() {
        Reply r = json(map("error", true, "message", "Session expired"));
        r.status = 401;
        return r;
    }

    private static Reply text(int status, String type, String s) {
        Reply r = new Reply();
        r.status = status; r.type = type; r.body = s.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(String body) {
        return body.trim().isEmpty() ? new HashMap<>() : (Map<String, Object>) Json.parse(body);
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static long lng(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(String.valueOf(v).trim());
    }

    private static int num(String s, int dflt) {
        try { return Math.max(1, Math.min(4000, Integer.parseInt(s.trim()))); } catch (RuntimeException e) { return dflt; }
    }

    /** The number in the last path segment, e.g. /thumbs/12.jpg gives 12. */
    private static long id(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.indexOf('.');
        try { return Long.parseLong(dot < 0 ? last : last.substring(0, dot)); } catch (NumberFormatException e) { return -1; }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The session id from the Cookie header(s), which may carry the whole Set-Cookie text back. */
    private static String cookie(HttpExchange x) {
        List<String> all = x.getRequestHeaders().get("Cookie");
        if (all == null) return null;
        for (String header : all)
            for (String part : header.split("[;,]"))
                if (part.trim().startsWith("session=")) return part.trim().substring(8);
        return null;
    }

    private static String hex(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Upper-case md5 hex, as the app sends passwords (md5 of password + key). */
    static String md5Upper(String s) {
        return md5Upper(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Upper(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data))
                b.append(String.format("%02X", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
