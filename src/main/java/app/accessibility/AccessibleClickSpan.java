/*
 * A clickable text span that, when tapped, asks the accessibility node it holds to perform its
 * stored action, passing along its own id.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibleClickSpan extends ClickableSpan {
    private final AccessibilityNodeInfoCompat listener;
    private final int id;
    private final int eventType;

    public AccessibleClickSpan(int id, AccessibilityNodeInfoCompat listener, int eventType) {
        this.id = id;
        this.listener = listener;
        this.eventType = eventType;
    }

    @Override
    public void onClick(View widget) {
        Bundle arguments = new Bundle();
        // The id travels in a Bundle under a fixed key, so the node's action handler can tell
        // which span was clicked.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", id);
        listener.performAction(eventType, arguments);
    }
}
