package com.brabetia.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.brabetia.android.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void readAndReplyInAConversationAndOpenAProductCard() {
        final User reader = TestBackend.signUp("Ada Byron", null, null);
        final User writer = TestBackend.signUp("Charles Babbage", null, null);
        final Item item = TestBackend.<List<Item>>call(c -> ServiceUtils.searchItems(context, "Backpack", c)).body().get(0);
        send(reader.userId, "Morning Ada", null, null, null);
        send(reader.userId, null, item.id.intValue(), null, null);

        StorageUtils.setUser(context, reader);
        ConversationActivity activity = open(writer.userId);
        final RecyclerView list = activity.findViewById(R.id.conversation_messages_list);
        TestBackend.until(() -> list.getChildCount() == 2);
        assertTrue(text(list).contains("Morning Ada"));

        reply(activity, "Good morning");
        // The server's answer brings its stored copy, which takes the place of the local one.
        TestBackend.until(() -> ((List<Message>) TestBackend.field(activity, ConversationActivity.class, "messages"))
                .stream().anyMatch(m -> m.id != 0L && "Good morning".equals(m.msg)));
        TestBackend.idle();
        assertEquals(3, list.getChildCount());
        bubble(list, item.name).performClick();
        final Intent[] next = new Intent[1];
        TestBackend.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ItemDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(item.id, next[0].<Item>getParcelableExtra("item").id);

        conversation(writer.userId, 3);
        StorageUtils.setUser(context, writer);
        final RecyclerView theirs = open(reader.userId).findViewById(R.id.conversation_messages_list);
        TestBackend.until(() -> theirs.getChildCount() == 3);
        assertTrue(text(theirs).contains("Good morning"));
    }

    @Test
    public void tappingTheLocationPromptAsksPlayServicesForALocation() {
        final User reader = TestBackend.signUp("Ada Byron", null, null);
        final User writer = TestBackend.signUp("Charles Babbage", null, null);
        send(reader.userId, "Where are you?", null, null, "stylist");

        StorageUtils.setUser(context, reader);
        ConversationActivity activity = open(writer.userId);
        final RecyclerView list = activity.findViewById(R.id.conversation_messages_list);
        TestBackend.until(() -> list.getChildCount() == 1);
        int checks = ShadowLog.getLogsForTag("GooglePlayServicesUtil").size();
        bubble(list, "Share your location").performClick();
        TestBackend.idle();

        // The client asked Play services, which this machine lacks: no location, nothing sent.
        assertTrue(ShadowLog.getLogsForTag("GooglePlayServicesUtil").size() > checks);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void locationIsAskedStepByStepAndWithoutAFixNothingIsSent() {
        final User reader = TestBackend.signUp("Ada Byron", null, null);
        final User writer = TestBackend.signUp("Charles Babbage", null, null);
        send(reader.userId, "Where are you?", null, null, "stylist");
        StorageUtils.setUser(context, reader);
        ConversationActivity activity = open(writer.userId);
        final RecyclerView list = activity.findViewById(R.id.conversation_messages_list);
        TestBackend.until(() -> list.getChildCount() == 1);

        // Play services' answer once connected: the fine location permission is asked first.
        activity.onConnected(null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granted, there is no last known location here, so no nearby request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        TestBackend.idle();
        assertEquals(1, list.getChildCount());

        // With the permission held, the prompt tells that the current location is used.
        ConversationActivity again = open(writer.userId);
        final RecyclerView shown = again.findViewById(R.id.conversation_messages_list);
        TestBackend.until(() -> shown.getChildCount() == 1);
        assertTrue(text(shown).contains("Using your current location"));
    }

    @Test
    // A phone's full height, so that all five rows show.
    @Config(qualifiers = "w411dp-h891dp")
    public void messagesShowByKindAndAReplyKeepsTheInteraction() {
        final User reader = TestBackend.signUp("Ada Byron", null, null);
        final User writer = TestBackend.signUp("Charles Babbage", null, null);
        send(reader.userId, "Hello <name>", null, 7, null);
        send(reader.userId, "Shall I print it", null, null, "confirm");
        send(reader.userId, "Hidden card", null, null, "remote");
        send(reader.userId, null, null, null, "confirm");
        StorageUtils.setUser(context, reader);
        send(writer.userId, "Here", null, null, null);

        ConversationActivity activity = open(writer.userId);
        final RecyclerView list = activity.findViewById(R.id.conversation_messages_list);
        TestBackend.until(() -> list.getChildCount() == 5);
        String shown = text(list);
        assertTrue(shown.contains("Hello Ada|"));
        assertTrue(shown.contains("Shall I print it\n(yes/no)|"));
        // A question with no text shows the hint alone.
        assertTrue(shown.contains("|\n(yes/no)|"));
        assertFalse(shown.contains("Hidden card"));
        // The partner's messages show an avatar on the left; mine sit on the right without one.
        assertEquals(View.VISIBLE, avatar(list, "Hello Ada").getVisibility());
        assertEquals(View.GONE, avatar(list, "Here").getVisibility());

        reply(activity, "Yes please");
        Message mine = conversation(writer.userId, 6).get(5);
        assertEquals("Yes please", mine.msg);
        assertEquals(Integer.valueOf(7), mine.interactionId);
    }

    /** The messages' page comes after the user closed the conversation: it is dropped. */
    @Test
    public void messagesArrivingAfterLeavingAreDropped() {
        final User reader = TestBackend.signUp("Ada Byron", null, null);
        final User writer = TestBackend.signUp("Charles Babbage", null, null);
        send(reader.userId, "Still there?", null, null, null);
        StorageUtils.setUser(context, reader);
        ConversationActivity shown = open(writer.userId);

        // The backend answers one request at a time: holding it keeps the page from coming before the user leaves.
        synchronized (TestBackend.backend) {
            Robolectric.buildActivity(ConversationActivity.class, shown.getIntent()).setup().pause().stop().destroy();
        }
        TestBackend.settle();
    }

    /** Types the text into the message input and sends it. */
    private static void reply(ConversationActivity activity, String text) {
        MessageInput input = activity.findViewById(R.id.conversation_input);
        ((EditText) input.getChildAt(0)).setText(text);
        input.getChildAt(1).performClick();
    }

    /** Sends a message from the logged-in user to the recipient, as the backend gets it. */
    private void send(long to, String text, Integer productId, Integer interactionId, String action) {
        final Message message = new Message();
        message.id = 0L;
        message.type = "stylist".equals(action) || "remote".equals(action) ? "prompt" : "MSG";
        message.sent = FormatUtils.getCurrentDateTimeInt();
        message.msg = text;
        message.userId = to;
        message.productId = productId;
        message.action = action;
        message.interactionId = interactionId;
        TestBackend.<List<Message>>call(c -> ServiceUtils.sendMessage(context, message, c));
    }

    /** The conversation with the partner as the backend holds it, once it has the count of messages. */
    private List<Message> conversation(final long partnerId, final int count) {
        final List<List<Message>> held = new ArrayList<>();
        TestBackend.until(() -> {
            held.add(0, TestBackend.<List<Message>>call(c -> ServiceUtils.getMessages(context, partnerId, c)).body());
            return held.get(0).size() == count;
        });
        assertEquals(count, held.get(0).size());
        return held.get(0);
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
        return ((ViewGroup) row(list, text).getChildAt(1)).getChildAt(1);
    }

    /** The avatar of the row showing the text. */
    private static View avatar(RecyclerView list, String text) {
        return ((ViewGroup) row(list, text).getChildAt(1)).getChildAt(0);
    }

    /** The row showing the text: a date header over a line of avatar and bubble. */
    private static ViewGroup row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                return (ViewGroup) list.getChildAt(i);
            }
        }
        throw new AssertionError("No row shows " + text);
    }
}
