package com.brabetia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.domain.Channel;
import com.brabetia.android.domain.Item;
import com.brabetia.android.domain.Message;
import com.brabetia.android.domain.User;
import com.brabetia.android.util.FormatUtils;
import com.brabetia.android.util.ServiceUtils;
import com.brabetia.android.util.StorageUtils;
import com.stfalcon.chatkit.messages.MessageInput;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Test
    public void readAReplyAndOpenAProductCard() {
        final User reader = TestBackend.signUp("Ada Byron", null, null);
        final User writer = TestBackend.signUp("Charles Babbage", null, null);
        final Item item = TestBackend.<List<Item>>call(c -> ServiceUtils.searchItems(context, "Backpack", c)).body().get(0);
        send(reader.userId, "Morning Ada", null, null);
        send(reader.userId, null, item.id.intValue(), null);

        StorageUtils.setUser(context, reader);
        ConversationActivity activity = open(writer.userId);
        final RecyclerView list = activity.findViewById(R.id.conversation_messages_list);
        TestBackend.until(() -> list.getChildCount() == 2);
        assertTrue(text(list).contains("Morning Ada"));

        MessageInput input = activity.findViewById(R.id.conversation_input);
        ((EditText) input.getChildAt(0)).setText("Good morning");
        input.getChildAt(1).performClick();
        TestBackend.until(() -> list.getChildCount() == 3);

        bubble(list, item.name).performClick();
        final Intent[] next = new Intent[1];
        TestBackend.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ItemDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(item.id, next[0].<Item>getParcelableExtra("item").id);

        StorageUtils.setUser(context, writer);
        List<Message> messages = TestBackend.<List<Message>>call(c -> ServiceUtils.getMessages(context, reader.userId, c)).body();
        assertEquals("Good morning", messages.get(messages.size() - 1).msg);
        assertEquals(reader.userId, messages.get(messages.size() - 1).userId);
    }

    @Test
    public void shareLocationPrompt() {
        final User reader = TestBackend.signUp("Ada Byron", null, null);
        final User writer = TestBackend.signUp("Charles Babbage", null, null);
        send(reader.userId, "Where are you?", null, "stylist");

        StorageUtils.setUser(context, reader);
        ConversationActivity activity = open(writer.userId);
        final RecyclerView list = activity.findViewById(R.id.conversation_messages_list);
        TestBackend.until(() -> list.getChildCount() == 1);
        System.out.println("TEXT " + text(list));
        System.out.println("LOGS BEFORE " + org.robolectric.shadows.ShadowLog.getLogsForTag("GooglePlayServicesUtil"));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        bubble(list, "Share your location").performClick();
        System.out.println("CLICKED");
        for (int i = 0; i < 30; i++) TestBackend.idle();
        System.out.println("PERMS " + shadowOf(activity).getLastRequestedPermission());
        System.out.println("LOGS AFTER " + org.robolectric.shadows.ShadowLog.getLogsForTag("GooglePlayServicesUtil"));
        activity.onConnected(null);
        System.out.println("PERMS2 " + shadowOf(activity).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        try { activity.onConnected(null); System.out.println("NO THROW"); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("BOUND " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() + " " + shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
    }

    /** Sends a message from the logged-in user to the recipient, as the backend gets it. */
    private void send(long to, String text, Integer productId, String action) {
        final Message message = new Message();
        message.id = 0L;
        message.type = action != null ? "prompt" : "MSG";
        message.sent = FormatUtils.getCurrentDateTimeInt();
        message.msg = text;
        message.userId = to;
        message.productId = productId;
        message.action = action;
        TestBackend.<List<Message>>call(c -> ServiceUtils.sendMessage(context, message, c));
    }

    /** Opens the conversation with the partner as the conversations list does. */
    private ConversationActivity open(long partnerId) {
        Channel channel = null;
        for (Channel each : TestBackend.<List<Channel>>call(c -> ServiceUtils.getChannels(context, c)).body()) {
            if (each.userId == partnerId) {
                channel = each;
            }
        }
        assertNotNull(channel);
        Intent intent = new Intent(context, ConversationActivity.class).putExtra(ConversationActivity.BUNDLE_CHANNEL, channel);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }

    /** The bubble of the row showing the text. */
    private static View bubble(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                return ((ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getChildAt(1);
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    /** The texts of a view, joined. */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
