/*
 * Tests the conversations tab of HomeActivity with Robolectric and the shared TestBackend. It
 * covers listing an existing channel and opening it, starting a chat with a friend from the
 * add-conversation dialog, and the empty states when there are no friends or the session is
 * rejected. Which user is logged in depends on the order of the sign-ups and on calls to
 * StorageUtils.setUser. Each test therefore sets the stored user explicitly before home starts, or
 * before it queries the server as someone else.
 */
package com.brabetia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.brabetia.android.R;
import com.brabetia.android.TestBackend;
import com.brabetia.android.activity.ConversationActivity;
import com.brabetia.android.activity.HomeActivity;
import com.brabetia.android.domain.Channel;
import com.brabetia.android.domain.Friend;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.brabetia.android.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() {
        TestBackend.start();
    }

    @Test
    public void myConversationsListThePartnerAndOpenTheChannel() {
        final User me = TestBackend.signUp("Ada Lovelace", null, null);
        final User partner = TestBackend.signUp("Charles Babbage", null, null);
        // Builds a message by hand: id 0, the current time in the app's integer format, and the
        // first user's id.
        final Message message = new Message();
        message.id = 0L;
        message.type = "MSG";
        message.sent = FormatUtils.getCurrentDateTimeInt();
        message.msg = "Engine ready";
        message.userId = me.userId;
        TestBackend.<List<Message>>call(c -> ServiceUtils.sendMessage(context, message, c));
        // Makes the first user the stored one before home starts, so the tab lists that user's
        // channels.
        StorageUtils.setUser(context, me);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.<BottomNavigationView>findViewById(R.id.home_navigation).setSelectedItemId(R.id.navigation_conversations);
        final RecyclerView list = home.findViewById(R.id.conversations_list);
        // Polls until a row is drawn, then checks that the adapter holds exactly one channel and
        // that the channel shows the partner's name and the last message.
        TestBackend.until(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(list.getChildAt(0)).contains("Charles Babbage"));
        assertTrue(text(list.getChildAt(0)).contains("Engine ready"));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        // The channel passed to the chat screen names the other user, not the logged-in one.
        Channel channel = next.getParcelableExtra(ConversationActivity.BUNDLE_CHANNEL);
        assertEquals(partner.userId, channel.userId);

        // The tab's view goes and comes back, as from the back stack: the channel is listed again.
        FragmentManager fragments = home.getSupportFragmentManager();
        // Finds the tab among the manager's fragments. get() throws if none is present.
        ConversationsFragment tab = (ConversationsFragment) fragments.getFragments().stream()
                .filter(f -> f instanceof ConversationsFragment).findFirst().get();
        // Detaching and then attaching destroys and rebuilds the tab's view. The new list has to
        // load again and show exactly one row.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        final RecyclerView again = tab.getView().findViewById(R.id.conversations_list);
        assertTrue(TestBackend.until(() -> again.getChildCount() == 1));
    }

    @Test
    public void startAConversationWithAFriendFromTheDialog() {
        final User friend = TestBackend.signUp("Alan Turing", null, null);
        final User me = TestBackend.signUp("Joan Clarke", null, null);
        // Adds the first user as a friend. Home then waits for the friends list to be stored
        // before the dialog is opened, so the dialog has a friend to show.
        TestBackend.<Friend>call(c -> ServiceUtils.addFriend(context, friend.userId, c));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.until(() -> !StorageUtils.getFriends(context).isEmpty());
        home.<BottomNavigationView>findViewById(R.id.home_navigation).setSelectedItemId(R.id.navigation_conversations);
        TestBackend.idle();
        shadowOf(home).clickMenuItem(R.id.action_add_conversation);
        TestBackend.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getListView().getChildAt(0)).contains("Alan Turing"));
        // Picking the friend starts ConversationActivity for that friend, and the chat's title is
        // the friend's name.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        assertEquals("Alan Turing", chat.getTitle().toString());
        // The input's first child is its text field and its second child the send button; they are
        // reached by index.
        MessageInput input = chat.findViewById(R.id.conversation_input);
        ((EditText) input.getChildAt(0)).setText("Shall we play chess?");
        input.getChildAt(1).performClick();

        // Switches the stored user to the friend, so that getChannels below is asked as the
        // friend.
        StorageUtils.setUser(context, friend);
        // A list of lists lets the lambda publish each poll's answer, and index 0 always holds the
        // latest one.
        final List<List<Channel>> channels = new ArrayList<>();
        // The send is asynchronous, so the channels are polled until the friend has one. Its
        // partner must be the sender, and its last message the sent text.
        TestBackend.until(() -> {
            channels.add(0, TestBackend.<List<Channel>>call(c -> ServiceUtils.getChannels(context, c)).body());
            return !channels.get(0).isEmpty();
        });
        assertEquals(me.userId, channels.get(0).get(0).userId);
        assertEquals("Shall we play chess?", channels.get(0).get(0).lastMessage.msg);
    }

    @Test
    public void withoutFriendsOrWhenTheLoadIsRefused() {
        User me = TestBackend.signUp("Mary Somerville", null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.<BottomNavigationView>findViewById(R.id.home_navigation).setSelectedItemId(R.id.navigation_conversations);
        TestBackend.idle();
        shadowOf(home).clickMenuItem(R.id.action_add_conversation);
        TestBackend.idle();
        // With no friends, the add-conversation action shows a hint instead of a list.
        assertTrue(text(home.getWindow().getDecorView()).contains("Click on the friends tab to find friends"));

        // A token the backend does not know: the list gives way to the empty state.
        me.token = "expired";
        StorageUtils.setUser(context, me);
        // A new home instance picks up the altered stored user. Its refused load must hide the
        // list and show the empty layout.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final View none = home.findViewById(R.id.conversations_none_layout);
        TestBackend.until(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.conversations_list).getVisibility());
    }
}
