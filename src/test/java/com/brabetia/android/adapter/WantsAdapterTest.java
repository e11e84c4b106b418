package com.brabetia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.ItemWantsActivity;
import com.brabetia.android.domain.AddItem;
import com.brabetia.android.domain.Friend;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Wantlist;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Unfollowing a person from the row of someone who wants an item. */
@RunWith(RobolectricTestRunner.class)
public class WantsAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    /** Signs a user up with the item of this barcode on their first wantlist; returns the item. */
    private Item wanter(String name, String barcode) {
        TestBackend.signUp(name, null, null);
        final Wantlist wantlist = TestBackend.<List<Wantlist>>call(c -> ServiceUtils.wantlists(context, c)).body().get(0);
        final AddItem add = new AddItem();
        add.barcode = barcode;
        TestBackend.<Void>call(c -> ServiceUtils.addItem(context, wantlist.id, add, c));
        return TestBackend.<List<Item>>call(c -> ServiceUtils.itemsOnWantlist(context, wantlist.id, c)).body().get(0);
    }

    @Test
    public void unfollowingFromAWantsRowKeepsTheOtherFriends() {
        final Item item = wanter("Ines Wants", "8712345000035");
        final long ines = StorageUtils.getUser(context).userId;
        wanter("Jonas Wants", "8712345000035");
        final long jonas = StorageUtils.getUser(context).userId;
        TestBackend.signUp("Karin Looks", null, null);
        TestBackend.<Friend>call(c -> ServiceUtils.addFriend(context, ines, c));
        TestBackend.<Friend>call(c -> ServiceUtils.addFriend(context, jonas, c));
        StorageUtils.setFriends(context, TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body());

        ItemWantsActivity wants = Robolectric.buildActivity(ItemWantsActivity.class,
                new Intent(context, ItemWantsActivity.class).putExtra("item_id", item.id)).setup().get();
        final RecyclerView list = wants.findViewById(R.id.wants_list);
        TestBackend.until(() -> list.getChildCount() >= 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Ines Wants".equals(row.<TextView>findViewById(R.id.wants_profile_name).getText().toString())) {
                row.findViewById(R.id.wants_connected_img).performClick();
            }
        }

        TestBackend.until(() -> StorageUtils.getFriends(context).size() != 2);
        List<Friend> stored = StorageUtils.getFriends(context);
        assertEquals(1, stored.size());
        assertEquals(Long.valueOf(jonas), stored.get(0).id);
        List<Friend> onServer = TestBackend.<List<Friend>>call(c -> ServiceUtils.getFriends(context, c)).body();
        assertEquals(1, onServer.size());
        assertEquals(Long.valueOf(jonas), onServer.get(0).id);
    }
}
