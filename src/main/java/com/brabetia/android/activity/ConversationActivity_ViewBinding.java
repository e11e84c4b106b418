/*
 * Looks up the message list, the input and the swipe layout by id in the given root, stores them
 * in the activity's fields, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as the root.
 */
package com.brabetia.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.brabetia.android.R;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

public final class ConversationActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ConversationActivity target;

    public ConversationActivity_ViewBinding(final ConversationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ConversationActivity_ViewBinding(final ConversationActivity target, final View source) {
        super(target, source);
        this.target = target;
        target.messagesList = Utils.findRequiredViewAsType(source, R.id.conversation_messages_list, "field 'messagesList'", MessagesList.class);
        target.messageInput = Utils.findRequiredViewAsType(source, R.id.conversation_input, "field 'messageInput'", MessageInput.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.conversation_swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        final ConversationActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messagesList = null;
        target.messageInput = null;
        target.swipeRefreshLayout = null;

        // The superclass unbinds only after this class's own fields are cleared.
        super.unbind();
    }
}
