/*
 * In-memory replacement of the app's REST backend, for tests and the start command; it is not the
 * real service. It serves every endpoint the app calls (/v2/...) on the JDK's HTTP server, keeps
 * all state in the public fields below, loads a small catalog of brands, merchants, items and
 * curated lists from /catalog.json, and serves catalog images as generated placeholder PNGs and
 * uploaded images as sent.
 */
package com.brabetia.backend;

import com.brabetia.backend.Http.Part;
import com.brabetia.backend.Http.Raw;
import com.brabetia.backend.Http.Req;
import com.brabetia.backend.Http.Status;
import com.brabetia.backend.Model.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.ZoneOffset;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static com.brabetia.backend.Http.*;
import static java.util.stream.Collectors.toList;

public final class Backend {

    public static final String TOKEN_HEADER = "x-brabetia-auth-token";

    public final Map<Long, Account> users = new LinkedHashMap<>();
    /** token → userId; tokens never expire. */
    public final Map<String, Long> tokens = new HashMap<>();
    /** follower → the users they follow. */
    public final Map<Long, Set<Long>> follows = new HashMap<>();
    public final Map<Long, Wishlist> wantlists = new LinkedHashMap<>();
    public final Map<Long, CatalogItem> items = new LinkedHashMap<>();
    /** by supplierId */
    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    /** userId → favourite supplierIds */
    public final Map<Long, Set<String>> favoriteMerchants = new HashMap<>();
    /** itemId → users who hearted it */
    public final Map<Long, Set<Long>> reactions = new HashMap<>();
    /** {userId, itemId} pairs */
    public final List<long[]> views = new ArrayList<>(), reports = new ArrayList<>();
    /** by code */
    public final Map<String, Referral> referrals = new LinkedHashMap<>();
    public final List<Notice> notifications = new ArrayList<>();
    /** push registrationId → userId */
    public final Map<String, Long> devices = new LinkedHashMap<>();
    public final List<Chat> chats = new ArrayList<>();
    /** image name (as in /img/{name}) → bytes: uploads and generated placeholders */
    public final Map<String, byte[]> images = new HashMap<>();
    /** emails a password reset was asked for */
    public final List<String> passwordResets = new ArrayList<>();
    public JsonArray socialMessages;

    private long nextId = 1;
    private HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    interface Action {
        void run(Req r) throws Exception;
    }

    private record Route(String method, String[] pattern, boolean auth, Handler handler) {
        List<String> match(String m, String[] path) {
            if (!method.equals(m) || path.length != pattern.length) return null;
            List<String> args = new ArrayList<>();
            for (int i = 0; i < path.length; i++) {
                if (pattern[i].equals("*")) args.add(path[i]);
                else if (!pattern[i].equals(path[i])) return null;
            }
            return args;
        }
    }

    public static Backend start(int port) {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println("Backend replacement serving at " + start(Integer.parseInt(args[0])).url());
    }

    private Backend() {
        seed();
        routes();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            for (Route route : routes) {
                if ((r.args = route.match(ex.getRequestMethod(), r.path)) == null) continue;
                String token = r.header(TOKEN_HEADER);
                r.user = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
                r.token = token;
                if (route.auth() && r.user == null) throw new Status(401);
                Object out = route.handler().handle(r);
                if (out == null) send(ex, 204, null, null);
                else if (out instanceof Raw raw) send(ex, 200, raw.data(), raw.type());
                else send(ex, 200, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
                return;
            }
            throw new Status(404);
        } catch (Status s) {
            send(ex, s.code, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        }
    }

    private void route(String method, String path, boolean auth, Handler h) {
        routes.add(new Route(method, path.substring(1).split("/"), auth, h));
    }

    /** An authenticated endpoint with an empty answer. */
    private void act(String method, String path, Action a) {
        route(method, path, true, r -> {
            a.run(r);
            return null;
        });
    }

    private void routes() {
        // Account
        route("POST", "/v2/account/login", false, this::login);
        route("POST", "/v2/account/signup/onboard", false, r -> {
            Map<String, Part> p = r.parts();
            String name = text(p, "name");
            if (blank(name)) throw new Status(400);
            Account a = newAccount(name.trim());
            a.birthDate = text(p, "birthDate");
            a.birthYear = text(p, "birthYear");
            a.gender = text(p, "gender");
            a.profileImg = storeImage(p.get("image"));
            newList(a, "My Wantlist");
            return userView(r, a, issueToken(a), true);
        });
        act("POST", "/v2/account/createLogin", r -> {
            String email = str(r.json(), "email"), password = str(r.json(), "password");
            if (blank(email) || blank(password)) throw new Status(400);
            Account other = byEmail(email);
            if (other != null && other != r.user) throw new Status(409);
            r.user.email = email.trim();
            setPassword(r.user, password);
        });
        route("POST", "/v2/account", true, this::updateAccount);
        act("POST", "/v2/account/changePassword", r -> setPassword(r.user, str(r.json(), "password")));
        route("POST", "/v2/account/resetPassword", false, r -> {
            passwordResets.add(must(byEmail(str(r.json(), "email"))).email);
            return null;
        });
        route("GET", "/v2/account/userId", true, r -> obj("userId", r.user.id));
        act("GET", "/v2/account/locale", r -> {
            if (!blank(r.header("x-brabetia-locale"))) r.user.locale = r.header("x-brabetia-locale");
        });
        route("POST", "/v2/account/contacts", true, r -> {
            Set<String> emails = new HashSet<>();
            for (JsonElement c : array(r.json(), "list")) emails.add(lower(str(c.getAsJsonObject(), "email")));
            return users.values().stream().filter(a -> a != r.user && a.email != null && emails.contains(lower(a.email))).map(a -> {
                Map<String, Object> f = friendView(r, a);
                f.put("email", a.email);
                return f;
            }).collect(toList());
        });
        act("POST", "/v2/account/pinterest", r -> {
            if (blank(r.user.pinterestToken = str(r.json(), "token"))) throw new Status(400);
            r.user.pinConnected = true;
        });
        act("DELETE", "/v2/account/pinterest", r -> {
            r.user.pinterestToken = null;
            r.user.pinConnected = false;
        });
        act("POST", "/v2/account/createReferral", r -> {
            Referral ref = new Referral();
            if (blank(ref.code = str(r.json(), "code"))) throw new Status(400);
            ref.type = str(r.json(), "type");
            ref.source = str(r.json(), "source");
            ref.referrerId = r.user.id;
            referrals.put(ref.code, ref);
        });
        act("POST", "/v2/account/acceptReferral", r -> {
            // The key names are the app's guess: referrerId/referralCode, or userId/code.
            String code = str(r.json(), "referralCode", "code");
            Referral ref = code == null ? null : referrals.get(code);
            Double given = dbl(r.json(), "referrerId", "userId");
            Account referrer = must(ref != null ? users.get(ref.referrerId) : given != null ? users.get(given.longValue()) : null);
            if (referrer == r.user) throw new Status(400);
            follow(r.user, referrer);
            follow(referrer, r.user);
            if (ref != null) ref.acceptedBy = r.user.id;
        });

        // Friends: U's friends are the users U follows.
        route("GET", "/v2/friend", true, this::friends);
        route("POST", "/v2/friend/addBulk", true, r -> {
            for (JsonElement id : array(r.json(), "idList")) {
                Account brand = users.get(id.getAsLong());
                if (brand == null || !brand.brand) throw new Status(400);
                follow(r.user, brand);
            }
            return friends(r);
        });
        route("GET", "/v2/friend/users/*", true, r -> {
            String prefix = lower(r.arg(0).trim());
            return users.values().stream().filter(a -> a != r.user && !prefix.isEmpty()
                    && (lower(a.name).startsWith(prefix) || lower(a.code).startsWith(prefix) || lower(a.email).startsWith(prefix)))
                    .sorted(Comparator.comparing(a -> lower(a.name))).map(a -> friendView(r, a)).collect(toList());
        });
        route("POST", "/v2/friend/facebook/*", true, r -> {
            Account a = must(find(users.values(), x -> r.arg(0).equals(x.facebookId) && x != r.user));
            follow(r.user, a);
            return friendView(r, a);
        });
        act("DELETE", "/v2/friend", r -> {
            for (JsonElement id : array(r.json(), "userIds")) following(r.user).remove(id.getAsLong());
        });
        route("GET", "/v2/friend/*", true, r -> friendView(r, must(users.get(r.id(0)))));
        route("POST", "/v2/friend/*", true, r -> {
            Account a = must(users.get(r.id(0)));
            if (a == r.user) throw new Status(400);
            follow(r.user, a);
            return friendView(r, a);
        });
        route("GET", "/v2/friend/*/wishlists", true, r -> wantlistsOf(must(users.get(r.id(0))).id).stream()
                .filter(w -> visible(r, w)).map(w -> wantlistView(r, w)).collect(toList()));
        route("GET", "/v2/friend/*/wishlist/*", true, r -> {
            Wishlist w = must(wantlists.get(r.id(1)));
            if (w.ownerId != r.id(0) || !visible(r, w)) throw new Status(404);
            return itemViews(r, w);
        });
        act("GET", "/v2/friend/*/requestUpdate", r -> notify(must(users.get(r.id(0))).id, "UPDATE_WISHLIST", r.user.id, null, null));

        // Items
        route("GET", "/v2/item/explore", true, this::explore);
        route("GET", "/v2/item/combosearch/*", true, r -> search(r.arg(0))
                .map(c -> obj("id", c.id, "name", c.name, "image", r.abs(c.image), "price", c.price)).collect(toList()));
        route("GET", "/v2/item/search/*", true, r -> search(r.arg(0)).map(c -> itemView(r, c, null)).collect(toList()));
        act("POST", "/v2/item/report/*", r -> reports.add(new long[]{r.user.id, must(items.get(r.id(0))).id}));
        route("GET", "/v2/item/*", true, r -> itemView(r, must(items.get(r.id(0))), null));
        route("GET", "/v2/item/*/react", true, r -> reactions.getOrDefault(must(items.get(r.id(0))).id, Set.of()).stream()
                .map(id -> personView(r, users.get(id))).collect(toList()));
        act("POST", "/v2/item/*/react", r -> {
            CatalogItem c = must(items.get(r.id(0)));
            if (reactions.computeIfAbsent(c.id, k -> new LinkedHashSet<>()).add(r.user.id)) {
                for (Account owner : wanters(c.id)) notify(owner.id, "LIKE", r.user.id, null, c.id);
            }
        });
        act("DELETE", "/v2/item/*/react", r -> reactions.getOrDefault(must(items.get(r.id(0))).id, new HashSet<>()).remove(r.user.id));
        route("GET", "/v2/item/*/wants", true, r -> wanters(must(items.get(r.id(0))).id).stream()
                .map(a -> personView(r, a)).collect(toList()));
        act("POST", "/v2/item/*/viewed", r -> views.add(new long[]{r.user.id, must(items.get(r.id(0))).id}));

        // Wantlists (404 = unknown or not U's, 400 = a name U already uses)
        route("GET", "/v2/wishlist", true, r -> wantlistsOf(r.user.id).stream().map(w -> wantlistView(r, w)).collect(toList()));
        route("POST", "/v2/wishlist", true, r -> {
            Wishlist w = newList(r.user, checkName(r, 0));
            w.hidden = flag(r.json(), "hidden");
            listFields(w, r.json());
            return wantlistView(r, w);
        });
        route("POST", "/v2/wishlist/*", true, r -> {
            Wishlist w = ownList(r);
            w.name = checkName(r, w.id);
            listFields(w, r.json());
            touch(r.user);
            return wantlistView(r, w);
        });
        act("DELETE", "/v2/wishlist/*", r -> {
            Wishlist w = ownList(r);
            if (wantlistsOf(r.user.id).size() < 2) throw new Status(409);
            wantlists.remove(w.id);
            touch(r.user);
        });
        route("GET", "/v2/wishlist/*", true, r -> itemViews(r, visibleList(r)));
        act("POST", "/v2/wishlist/*/private", r -> ownList(r).hidden = true);
        act("POST", "/v2/wishlist/*/public", r -> ownList(r).hidden = false);
        act("POST", "/v2/wishlist/*/item", r -> {
            String barcode = str(r.json(), "barcode");
            addEntry(r, must(wantlists.get(r.id(0))), must(find(items.values(), x -> x.barcode != null && x.barcode.equals(barcode))));
        });
        route("POST", "/v2/wishlist/*/item/upload", true, this::upload);
        act("POST", "/v2/wishlist/*/item/*/like", r -> addEntry(r, must(wantlists.get(r.id(0))), must(items.get(r.id(1)))));
        act("DELETE", "/v2/wishlist/*/item/*", r -> {
            Wishlist w = must(wantlists.get(r.id(0)));
            Entry e = must(w.entry(r.id(1)));
            if (w.ownerId != r.user.id && !Objects.equals(e.addedBy, r.user.id)) throw new Status(403);
            w.entries.remove(e);
            touch(users.get(w.ownerId));
        });
        act("POST", "/v2/wishlist/*/item/*/favorite", r -> must(visibleList(r).entry(r.id(1))).favorite = true);
        act("DELETE", "/v2/wishlist/*/item/*/favorite", r -> must(visibleList(r).entry(r.id(1))).favorite = false);
        act("POST", "/v2/wishlist/*/item/*/purchase", r -> {
            // ItemDetailActivity sends list 0 for an item seen outside any list: nothing to mark.
            if (r.id(0) == 0) return;
            Wishlist w = visibleList(r);
            must(w.entry(r.id(1))).purchasedBy = r.user.id;
            notify(w.ownerId, "GIFT", r.user.id, w.id, r.id(1));
        });
        act("DELETE", "/v2/wishlist/*/item/*/purchase", r -> {
            if (r.id(0) == 0) return;
            Wishlist w = visibleList(r);
            Entry e = must(w.entry(r.id(1)));
            if (w.ownerId != r.user.id && !Objects.equals(e.purchasedBy, r.user.id)) throw new Status(403);
            e.purchasedBy = null;
        });
        act("POST", "/v2/wishlist/*/item/*", r -> must(visibleList(r).entry(r.id(1))).notes = orNull(str(r.json(), "notes")));

        // Merchants and brands
        route("GET", "/v2/merchant", true, r -> merchants.values().stream().map(m -> obj("id", m.id, "supplierId", m.supplierId,
                "name", m.name, "imageUrl", r.abs(m.imageUrl), "itemCount", merchantItems(m.supplierId).count(),
                "favorite", favorites(r).contains(m.supplierId))).collect(toList()));
        act("GET", "/v2/merchant/*/favorite", r -> favorites(r).add(must(merchants.get(r.arg(0))).supplierId));
        act("DELETE", "/v2/merchant/*/favorite", r -> favorites(r).remove(must(merchants.get(r.arg(0))).supplierId));
        route("POST", "/v2/merchant/*/items", true, this::filteredItems);
        route("GET", "/v2/merchant/*/lists", true, r -> wantlistsOf(must(merchants.get(r.arg(0))).brandId).stream()
                .filter(w -> !w.hidden).map(w -> obj("id", w.id, "name", w.name, "itemList",
                        w.entries.stream().map(e -> productView(r, items.get(e.itemId))).collect(toList())))
                .collect(toList()));
        route("GET", "/v2/public/brand", false, r -> users.values().stream().filter(a -> a.brand)
                .map(a -> obj("id", a.id, "name", a.name, "imageUrl", r.abs(a.profileImg))).collect(toList()));
        route("GET", "/v2/public/socialMessages", false, r -> socialMessages);

        // Notifications
        route("GET", "/v2/notification", true, r -> {
            Long after = queryLong(r, "after"), before = queryLong(r, "before");
            List<Object> out = new ArrayList<>();
            for (int i = notifications.size() - 1; i >= 0; i--) {
                Notice n = notifications.get(i);
                if (n.recipientId == r.user.id && (after == null || n.createdDate > after) && (before == null || n.createdDate < before)) {
                    out.add(noticeView(r, n));
                }
            }
            return out;
        });
        route("POST", "/v2/notification", true, r -> {
            String id = str(r.json(), "registrationId");
            if (!blank(id)) devices.put(id, r.user.id);
            return null;
        });

        // Chat: {channel} in GET is the partner's user id (the app passes channel.userId), or a channel id.
        route("GET", "/v2/chat", true, r -> chats.stream().filter(c -> c.has(r.user.id) && !c.messages.isEmpty())
                .sorted(Comparator.comparingLong((Chat c) -> c.messages.get(c.messages.size() - 1).sent).reversed())
                .map(c -> channelView(r, c)).collect(toList()));
        route("GET", "/v2/chat/*", true, r -> {
            long x = r.id(0);
            Account partner = users.get(x);
            Chat c = partner != null && partner != r.user ? chat(r.user.id, x, false) : must(find(chats, ch -> ch.id == x && ch.has(r.user.id)));
            return c == null ? List.of() : messageViews(r, c);
        });
        route("POST", "/v2/chat", true, r -> {
            JsonObject b = r.json();
            Double to = dbl(b, "userId"), sent = dbl(b, "sent"), interaction = dbl(b, "interactionId");
            if (to == null || to.longValue() == r.user.id) throw new Status(400);
            Chat c = chat(r.user.id, must(users.get(to.longValue())).id, true);
            ChatMessage m = new ChatMessage();
            m.id = nextId++;
            m.senderId = r.user.id;
            m.sent = sent != null ? sent.longValue() : now("yyyyMMddHHmmss");
            m.type = blank(str(b, "type")) ? "MSG" : str(b, "type");
            m.msg = str(b, "msg");
            m.action = str(b, "action");
            m.interactionId = interaction == null ? null : interaction.intValue();
            Double product = dbl(b, "productId");
            m.productId = product == null ? null : product.longValue();
            c.messages.add(m);
            return messageViews(r, c);
        });
        route("POST", "/v2/chat/*/nearby", true, this::nearby);

        // Images
        route("GET", "/img/*", false, r -> {
            String name = r.arg(0);
            if (!images.containsKey(name) && name.endsWith(".png")) images.put(name, png(name));
            byte[] data = must(images.get(name));
            return new Raw(data, imageType(data));
        });
    }

    // Account

    private Object login(Req r) {
        String fb = str(r.json(), "facebookAccessToken"), password = str(r.json(), "password");
        if (fb == null) {
            Account a = byEmail(str(r.json(), "email"));
            if (a == null || a.passwordHash == null || password == null || !a.passwordHash.equals(hash(a.passwordSalt, password))) {
                throw new Status(401);
            }
            return userView(r, a, issueToken(a), false);
        }
        // No Graph call here: the Facebook token itself stands for the Facebook user id.
        Account holder = find(users.values(), x -> fb.equals(x.facebookId));
        if (r.user != null) {
            // Logged in: connect Facebook to U.
            if (holder != null && holder != r.user) throw new Status(409);
            r.user.facebookId = fb;
            return userView(r, r.user, r.token, false);
        }
        if (holder == null) {
            holder = newAccount("Facebook user");
            holder.facebookId = fb;
            newList(holder, "My Wantlist");
        }
        return userView(r, holder, issueToken(holder), false);
    }

    /** Profile fields and/or the profile image; "" clears a date or gender. 400 for an invalid or taken code. */
    private Object updateAccount(Req r) {
        Account u = r.user;
        Map<String, Part> p = r.parts();
        if (p.containsKey("image")) u.profileImg = storeImage(p.get("image"));
        if (p.containsKey("code")) {
            String code = text(p, "code");
            if (code == null || !code.matches("[A-Za-z0-9-]+") || find(users.values(), x -> x != u && code.equalsIgnoreCase(x.code)) != null) {
                throw new Status(400);
            }
            u.code = code;
        }
        if (!blank(text(p, "name"))) u.name = text(p, "name").trim();
        if (p.containsKey("gender")) u.gender = orNull(text(p, "gender"));
        if (p.containsKey("birthDate")) u.birthDate = orNull(text(p, "birthDate"));
        if (p.containsKey("birthYear")) u.birthYear = orNull(text(p, "birthYear"));
        if (p.containsKey("anniversaryDate")) u.anniversaryDate = orNull(text(p, "anniversaryDate"));
        if (p.containsKey("anniversaryYear")) u.anniversaryYear = orNull(text(p, "anniversaryYear"));
        return userView(r, u, r.token, false);
    }

    private Account newAccount(String name) {
        Account a = new Account();
        a.name = name;
        return register(a);
    }

    private Account register(Account a) {
        a.id = nextId++;
        a.code = slug(a.name);
        for (int i = 2; find(users.values(), x -> x.code.equalsIgnoreCase(a.code)) != null; i++) a.code = slug(a.name) + "-" + i;
        a.invitationCode = randomCode();
        a.createdDate = (int) now("yyyyMMdd");
        a.lastUpdate = a.createdDate;
        users.put(a.id, a);
        return a;
    }

    private String issueToken(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        return token;
    }

    private static void setPassword(Account a, String password) {
        if (blank(password)) throw new Status(400);
        a.passwordSalt = randomCode();
        a.passwordHash = hash(a.passwordSalt, password);
    }

    private static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Account byEmail(String email) {
        return blank(email) ? null : find(users.values(), x -> x.email != null && x.email.equalsIgnoreCase(email.trim()));
    }

    private Set<Long> following(Account u) {
        return follows.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    private void follow(Account u, Account t) {
        if (following(u).add(t.id)) notify(t.id, "FOLLOWER", u.id, null, null);
    }

    private List<Object> friends(Req r) {
        return following(r.user).stream().map(users::get).sorted(Comparator.comparing(a -> lower(a.name)))
                .map(a -> friendView(r, a)).collect(toList());
    }

    private void notify(long recipient, String type, long actor, Long wishlistId, Long itemId) {
        if (actor == recipient) return;
        Notice n = new Notice();
        n.id = nextId++;
        n.recipientId = recipient;
        n.createdDate = now("yyyyMMddHHmm");
        n.type = type;
        n.userId = actor;
        n.wishlistId = wishlistId;
        n.itemId = itemId;
        notifications.add(n);
    }

    private String storeImage(Part part) {
        if (part == null || part.data().length == 0) return null;
        String name = "u" + nextId++;
        images.put(name, part.data());
        return "/img/" + name;
    }

    // Wantlists and items

    private Wishlist newList(Account owner, String name) {
        Wishlist w = new Wishlist();
        w.id = nextId++;
        w.ownerId = owner.id;
        w.name = name;
        w.code = slug(name);
        for (int i = 2; find(wantlists.values(), x -> x.code.equals(w.code)) != null; i++) w.code = slug(name) + "-" + i;
        w.invitationCode = randomCode();
        wantlists.put(w.id, w);
        touch(owner);
        return w;
    }

    /** The name of the body, unless blank (404, shown as a generic issue) or used by another of U's lists (400). */
    private String checkName(Req r, long self) {
        String name = str(r.json(), "name");
        if (blank(name)) throw new Status(404);
        if (wantlistsOf(r.user.id).stream().anyMatch(w -> w.id != self && w.name.equalsIgnoreCase(name.trim()))) throw new Status(400);
        return name.trim();
    }

    /** Privacy changes only through /private and /public, so "hidden" is not read here. */
    private static void listFields(Wishlist w, JsonObject b) {
        w.type = str(b, "type");
        w.genAge = str(b, "genAge");
        Double date = dbl(b, "date");
        w.date = date == null ? null : date.intValue();
    }

    private List<Wishlist> wantlistsOf(long ownerId) {
        return wantlists.values().stream().filter(w -> w.ownerId == ownerId).collect(toList());
    }

    private Wishlist ownList(Req r) {
        Wishlist w = must(wantlists.get(r.id(0)));
        if (w.ownerId != r.user.id) throw new Status(404);
        return w;
    }

    private Wishlist visibleList(Req r) {
        Wishlist w = must(wantlists.get(r.id(0)));
        if (!visible(r, w)) throw new Status(404);
        return w;
    }

    private static boolean visible(Req r, Wishlist w) {
        return !w.hidden || w.ownerId == r.user.id;
    }

    /** Puts the item on the list (once); an item U puts on someone else's list carries addedBy = U. */
    private Entry addEntry(Req r, Wishlist w, CatalogItem c) {
        Entry e = w.entry(c.id);
        if (e != null) return e;
        e = new Entry();
        e.itemId = c.id;
        e.addedBy = w.ownerId == r.user.id ? null : r.user.id;
        e.addedAt = (int) now("yyyyMMdd");
        w.entries.add(0, e);
        touch(users.get(w.ownerId));
        notify(w.ownerId, "ITEM_ADDED", r.user.id, w.id, c.id);
        return e;
    }

    private static void touch(Account a) {
        a.lastUpdate = now("yyyyMMdd");
    }

    /** A new item from the multipart parts (JSON-encoded values), put on list {id}. */
    private Object upload(Req r) {
        Wishlist w = must(wantlists.get(r.id(0)));
        Map<String, Part> p = r.parts();
        CatalogItem c = new CatalogItem();
        if (blank(c.name = text(p, "name"))) throw new Status(400);
        c.id = nextId++;
        c.price = orNull(text(p, "price"));
        c.merchant = orNull(text(p, "merchant"));
        c.createdBy = r.user.id;
        c.image = storeImage(p.get("image"));
        try {
            if (p.containsKey("latitude")) c.latitude = Float.valueOf(text(p, "latitude"));
            if (p.containsKey("longitude")) c.longitude = Float.valueOf(text(p, "longitude"));
        } catch (NumberFormatException e) {
            throw new Status(400);
        }
        items.put(c.id, c);
        Entry e = addEntry(r, w, c);
        e.notes = orNull(text(p, "notes"));
        return itemView(r, c, e);
    }

    /** The users with the item on a list others can see. */
    private List<Account> wanters(long itemId) {
        return wantlists.values().stream().filter(w -> !w.hidden && w.entry(itemId) != null).map(w -> users.get(w.ownerId))
                .distinct().collect(toList());
    }

    /** Catalog items (not user uploads) whose name, merchant or brand contains the term. */
    private Stream<CatalogItem> search(String term) {
        String t = lower(term.trim());
        return items.values().stream().filter(c -> c.createdBy == null && !t.isEmpty()
                && (lower(c.name).contains(t) || lower(c.merchant).contains(t)));
    }

    /** Filters: gen/age values, price caps (numbers) and an order (RECENT, POPULAR or TRENDING). */
    private Object explore(Req r) {
        Set<String> genAges = new HashSet<>();
        double cap = 0;
        Comparator<CatalogItem> order = null;
        for (String f : r.query.getOrDefault("filter", List.of())) {
            String v = f.trim().toUpperCase(Locale.ROOT);
            if (v.matches("\\d+(\\.\\d+)?")) cap = Math.max(cap, Double.parseDouble(v));
            else if (v.matches("(ADULT|TEEN|CHILD|BABY)_(FEMALE|MALE)")) genAges.add(v);
            else if (v.equals("RECENT")) order = Comparator.comparingLong((CatalogItem c) -> -c.id);
            else if (v.equals("POPULAR")) order = Comparator.comparingInt((CatalogItem c) -> -likes(c.id));
            else if (v.equals("TRENDING")) order = Comparator.comparingInt((CatalogItem c) -> -wanters(c.id).size());
        }
        double max = cap;
        Stream<CatalogItem> found = items.values().stream().filter(c -> c.createdBy == null
                && (genAges.isEmpty() || c.tags.stream().anyMatch(genAges::contains)) && (max == 0 || price(c) <= max));
        return (order == null ? found : found.sorted(order)).map(c -> itemView(r, c, null)).collect(toList());
    }

    // Merchants

    private Stream<CatalogItem> merchantItems(String supplierId) {
        return items.values().stream().filter(c -> supplierId.equals(c.supplierId));
    }

    private Set<String> favorites(Req r) {
        return favoriteMerchants.computeIfAbsent(r.user.id, k -> new LinkedHashSet<>());
    }

    /** Products by age group, gender and term, those nearest the price slider's point of the price range first. */
    private Object filteredItems(Req r) {
        Merchant m = must(merchants.get(r.arg(0)));
        JsonObject f = r.json();
        Set<String> ages = new HashSet<>(), genders = new HashSet<>();
        String[][] flags = {{"adults", "ADULT"}, {"teens", "TEEN"}, {"kids", "CHILD"}, {"baby", "BABY"}, {"her", "FEMALE"}, {"him", "MALE"}};
        for (int i = 0; i < flags.length; i++) {
            if (flag(f, flags[i][0])) (i < 4 ? ages : genders).add(flags[i][1]);
        }
        String term = lower(str(f, "term")).trim();
        List<CatalogItem> found = merchantItems(m.supplierId).filter(c -> (lower(c.name).contains(term) || lower(c.description).contains(term))
                && (ages.isEmpty() && genders.isEmpty() || c.tags.stream().anyMatch(t -> (ages.isEmpty() || ages.contains(t.split("_")[0]))
                && (genders.isEmpty() || genders.contains(t.split("_")[1]))))).collect(toList());
        DoubleSummaryStatistics prices = found.stream().mapToDouble(this::price).summaryStatistics();
        Double weight = dbl(f, "priceWeight");
        double point = found.isEmpty() ? 0 : prices.getMin() + (prices.getMax() - prices.getMin()) * (weight == null ? 0.5 : weight);
        found.sort(Comparator.comparingDouble(c -> Math.abs(price(c) - point)));
        return found.stream().map(c -> productView(r, c)).collect(toList());
    }

    // Chat

    private Chat chat(long u, long p, boolean create) {
        Chat c = find(chats, ch -> ch.has(u) && ch.has(p));
        if (c == null && create) {
            c = new Chat();
            c.id = nextId++;
            c.a = u;
            c.b = p;
            chats.add(c);
        }
        return c;
    }

    /** Catalog items within 25 km of the place, nearest first, as product cards sent by their brands. */
    private Object nearby(Req r) {
        must(find(chats, ch -> ch.id == r.id(0) && ch.has(r.user.id)));
        Double lat = dbl(r.json(), "latitude", "lat"), lon = dbl(r.json(), "longitude", "lon", "lng");
        if (lat == null || lon == null) throw new Status(400);
        return items.values().stream().filter(x -> x.createdBy == null && x.latitude != null && km(lat, lon, x) <= 25)
                .sorted(Comparator.comparingDouble(x -> km(lat, lon, x))).limit(5).map(x -> {
                    ChatMessage m = new ChatMessage();
                    m.id = nextId++;
                    m.senderId = x.brandId;
                    m.sent = now("yyyyMMddHHmmss");
                    m.type = "product";
                    m.msg = x.name;
                    m.productId = x.id;
                    return messageView(r, m);
                }).collect(toList());
    }

    private static double km(double lat, double lon, CatalogItem x) {
        double dx = Math.toRadians(x.longitude - lon) * Math.cos(Math.toRadians((lat + x.latitude) / 2));
        double dy = Math.toRadians(x.latitude - lat);
        return 6371 * Math.sqrt(dx * dx + dy * dy);
    }

    // Views: the JSON the app reads

    private static Map<String, Object> userView(Req r, Account a, String token, boolean newAccount) {
        return obj("id", a.email, "userId", a.id, "code", a.code, "name", a.name, "profileImg", r.abs(a.profileImg),
                "birthDate", a.birthDate, "birthYear", a.birthYear, "anniversaryDate", a.anniversaryDate,
                "anniversaryYear", a.anniversaryYear, "token", token, "brand", a.brand, "pinConnected", a.pinConnected,
                "gender", a.gender, "locale", a.locale, "createdDate", a.createdDate, "invitationCode", a.invitationCode,
                "newAccount", newAccount);
    }

    private boolean connected(Req r, Account a) {
        return following(r.user).contains(a.id);
    }

    /** A user as U sees them; wishlistId is their default list, the one Friend.getWantlist() names. */
    private Map<String, Object> friendView(Req r, Account a) {
        Wishlist first = find(wantlists.values(), w -> w.ownerId == a.id);
        return obj("id", a.id, "name", a.name, "code", a.code, "profileImg", r.abs(a.profileImg), "facebookId", a.facebookId,
                "status", a.status, "lastUpdate", a.lastUpdate, "nextEvent", nextEvent(a), "connected", connected(r, a),
                "brand", a.brand, "featured", a.featured, "wishlistId", first == null ? null : first.id);
    }

    /** The user's next birthday or anniversary. */
    private static Map<String, Object> nextEvent(Account a) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC), best = null;
        Map<String, Object> event = null;
        for (String[] d : new String[][]{{a.birthDate, "BIRTHDAY"}, {a.anniversaryDate, "ANNIVERSARY"}}) {
            try {
                LocalDate next = MonthDay.parse("--" + d[0].substring(0, 2) + "-" + d[0].substring(2, 4)).atYear(today.getYear());
                if (next.isBefore(today)) next = next.plusYears(1);
                if (best == null || next.isBefore(best)) {
                    best = next;
                    event = obj("type", d[1], "monthDay", d[0], "editable", false);
                }
            } catch (RuntimeException notMonthDay) {
                // no date, or not MMdd
            }
        }
        return event;
    }

    /** AddedBy, Purchased, UserReact and UserWant share this shape. */
    private Map<String, Object> personView(Req r, Account a) {
        return obj("id", a.id, "name", a.name, "code", a.code, "profileImg", r.abs(a.profileImg),
                "connected", connected(r, a), "facebookId", a.facebookId);
    }

    private Map<String, Object> wantlistView(Req r, Wishlist w) {
        return obj("id", w.id, "name", w.name, "code", w.code, "genAge", w.genAge, "type", w.type, "date", w.date,
                "hidden", w.hidden, "invitationCode", w.invitationCode, "socialImageUrl", r.abs(users.get(w.ownerId).profileImg),
                "savedItemList", itemViews(r, w), "recommendations", false);
    }

    private List<Object> itemViews(Req r, Wishlist w) {
        return w.entries.stream().map(e -> itemView(r, items.get(e.itemId), e)).collect(toList());
    }

    /** An item as U sees it, with its state on a list when an entry is given. */
    private Map<String, Object> itemView(Req r, CatalogItem c, Entry e) {
        String image = r.abs(c.image);
        Account brand = c.brandId == null ? null : users.get(c.brandId);
        Map<String, Object> m = obj("id", c.id, "name", c.name, "image", image, "imageSmall", image, "imageThumb", image,
                "url", c.url, "merchant", c.merchant, "price", c.price, "latitude", c.latitude, "longitude", c.longitude,
                "description", c.description, "brandId", c.brandId, "brandImg", brand == null ? null : r.abs(brand.profileImg),
                "likeCount", likes(c.id), "wantCount", wanters(c.id).size(),
                "liked", reactions.getOrDefault(c.id, Set.of()).contains(r.user.id), "orderable", c.orderable);
        if (e != null) {
            m.put("favorite", e.favorite);
            m.put("notes", e.notes);
            m.put("lastUpdate", e.addedAt);
            if (e.addedBy != null) m.put("addedBy", personView(r, users.get(e.addedBy)));
            if (e.purchasedBy != null) {
                m.put("feedback", "PURCHASED");
                m.put("purchasedBy", personView(r, users.get(e.purchasedBy)));
            }
        }
        return m;
    }

    private Map<String, Object> productView(Req r, CatalogItem c) {
        Map<String, Object> m = itemView(r, c, null);
        m.put("likedByMe", m.remove("liked"));
        return m;
    }

    private Map<String, Object> noticeView(Req r, Notice n) {
        Account actor = users.get(n.userId);
        Wishlist w = n.wishlistId == null ? null : wantlists.get(n.wishlistId);
        CatalogItem c = n.itemId == null ? null : items.get(n.itemId);
        return obj("id", n.id, "createdDate", n.createdDate, "type", n.type, "userId", n.userId, "userName", actor.name,
                "userImage", r.abs(actor.profileImg), "wishlistId", n.wishlistId, "wishlistName", w == null ? null : w.name,
                "itemId", n.itemId, "itemName", c == null ? null : c.name, "itemImage", c == null ? null : r.abs(c.image));
    }

    private Map<String, Object> channelView(Req r, Chat c) {
        Account p = users.get(c.partner(r.user.id));
        return obj("id", c.id, "userId", p.id, "userName", p.name, "userImage", r.abs(p.profileImg),
                "lastMessage", messageView(r, c.messages.get(c.messages.size() - 1)));
    }

    private List<Object> messageViews(Req r, Chat c) {
        return c.messages.stream().map(m -> messageView(r, m)).collect(toList());
    }

    /** A message; one with a productId is a product card that opens that item. */
    private Map<String, Object> messageView(Req r, ChatMessage m) {
        Account s = users.get(m.senderId);
        Map<String, Object> v = obj("id", m.id, "sent", m.sent, "userId", m.senderId, "userName", s.name,
                "userImage", r.abs(s.profileImg), "type", m.type, "msg", m.msg, "action", m.action, "interactionId", m.interactionId);
        CatalogItem c = m.productId == null ? null : items.get(m.productId);
        if (c != null) {
            v.put("productId", c.id);
            v.put("productImage", r.abs(c.image));
            v.put("productName", c.name);
            v.put("productPrice", c.price);
        }
        return v;
    }

    // Helpers

    private static <T> T must(T found) {
        if (found == null) throw new Status(404);
        return found;
    }

    private static <T> T find(Collection<T> all, Predicate<T> p) {
        return all.stream().filter(p).findFirst().orElse(null);
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) throw new Status(400);
        return o.getAsJsonArray(key);
    }

    private int likes(long itemId) {
        return reactions.getOrDefault(itemId, Set.of()).size();
    }

    /** The number in a display price such as "$52.37" (0 when there is none). */
    private double price(CatalogItem c) {
        try {
            return Double.parseDouble(c.price.replaceAll("[^0-9.]", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Long queryLong(Req r, String key) {
        try {
            return r.query.containsKey(key) ? Long.valueOf(r.query.get(key).get(0)) : null;
        } catch (NumberFormatException e) {
            throw new Status(400);
        }
    }

    private static String text(Map<String, Part> parts, String name) {
        return parts.containsKey(name) ? parts.get(name).text() : null;
    }

    private static String orNull(String s) {
        return blank(s) ? null : s;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static String slug(String s) {
        String slug = lower(s).replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
        return slug.isEmpty() ? "user" : slug;
    }

    private static String randomCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** Loads the brands (users, each with a merchant), catalog items, the brands' curated lists and the share templates. */
    private void seed() {
        JsonObject cat;
        try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8)) {
            cat = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Account> brands = new HashMap<>();
        for (JsonElement e : cat.getAsJsonArray("brands")) {
            Account a = register(GSON.fromJson(e, Account.class));
            a.brand = true;
            a.profileImg = "/img/brand-" + a.supplierId + ".png";
            brands.put(a.supplierId, a);
            Merchant m = new Merchant();
            m.id = nextId++;
            m.supplierId = a.supplierId;
            m.name = a.name;
            m.imageUrl = "/img/merchant-" + m.supplierId + ".png";
            m.brandId = a.id;
            merchants.put(m.supplierId, m);
        }
        for (JsonElement e : cat.getAsJsonArray("items")) {
            CatalogItem c = GSON.fromJson(e, CatalogItem.class);
            Account brand = brands.get(str(e.getAsJsonObject(), "brand"));
            c.id = nextId++;
            c.supplierId = brand.supplierId;
            c.merchant = brand.name;
            c.brandId = brand.id;
            c.image = "/img/item-" + slug(c.name) + ".png";
            items.put(c.id, c);
        }
        for (JsonElement e : cat.getAsJsonArray("lists")) {
            JsonObject l = e.getAsJsonObject();
            Wishlist w = newList(brands.get(str(l, "brand")), str(l, "name"));
            for (JsonElement code : l.getAsJsonArray("items")) {
                Entry entry = new Entry();
                entry.itemId = find(items.values(), x -> code.getAsString().equals(x.barcode)).id;
                entry.addedAt = (int) now("yyyyMMdd");
                w.entries.add(entry);
            }
        }
        socialMessages = cat.getAsJsonArray("socialMessages");
    }
}
