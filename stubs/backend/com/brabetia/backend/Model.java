/*
 * Part of the in-memory replacement of the app's REST backend, for tests and the start command; it
 * is not the real service. These are the records it keeps; Backend holds them in public maps that
 * tests may read.
 */
package com.brabetia.backend;

import java.util.ArrayList;
import java.util.List;

public final class Model {

    private Model() {
    }

    /** A user; brands are users with brand=true and the supplierId of their merchant. */
    public static final class Account {
        public long id;
        public String email;
        public String passwordSalt;
        public String passwordHash;
        public String facebookId;
        public String name;
        public String code;
        public String profileImg;
        public String gender;
        public String birthDate;
        public String birthYear;
        public String anniversaryDate;
        public String anniversaryYear;
        public String locale;
        public String invitationCode;
        public String pinterestToken;
        public String status;
        public String supplierId;
        public boolean brand;
        public boolean featured;
        public boolean pinConnected;
        public int createdDate;
        public long lastUpdate;
    }

    public static final class Wishlist {
        public long id;
        public long ownerId;
        public String name;
        public String code;
        public String type;
        public String genAge;
        public String invitationCode;
        public Integer date;
        public boolean hidden;
        /** Newest first. */
        public final List<Entry> entries = new ArrayList<>();

        public Entry entry(long itemId) {
            for (Entry e : entries) {
                if (e.itemId == itemId) return e;
            }
            return null;
        }
    }

    /** An item on a wantlist, with its state there. */
    public static final class Entry {
        public long itemId;
        public Long addedBy;
        public Long purchasedBy;
        public boolean favorite;
        public String notes;
        public int addedAt;
    }

    /** A catalog item; createdBy is set for items uploaded by a user. */
    public static final class CatalogItem {
        public long id;
        public String name;
        public String image;
        public String url;
        public String price;
        public String description;
        public String merchant;
        public String supplierId;
        public String barcode;
        public Long brandId;
        public Long createdBy;
        public Float latitude;
        public Float longitude;
        public boolean orderable;
        public List<String> tags = new ArrayList<>();
    }

    public static final class Merchant {
        public long id;
        public String supplierId;
        public String name;
        public String imageUrl;
        public long brandId;
    }

    public static final class Referral {
        public String code;
        public String type;
        public String source;
        public long referrerId;
        public Long acceptedBy;
    }

    public static final class Notice {
        public long id;
        public long recipientId;
        public long createdDate;
        public String type;
        public Long userId;
        public Long wishlistId;
        public Long itemId;
    }

    /** A conversation between two users. */
    public static final class Chat {
        public long id;
        public long a;
        public long b;
        public final List<ChatMessage> messages = new ArrayList<>();

        public boolean has(long userId) {
            return a == userId || b == userId;
        }

        public long partner(long userId) {
            return a == userId ? b : a;
        }
    }

    public static final class ChatMessage {
        public long id;
        public long senderId;
        public long sent;
        public String type;
        public String msg;
        public String action;
        public Integer interactionId;
        public Long productId;
    }
}
