/*
 * Stand-in for the Intercom Android SDK's io.intercom.android.sdk.UnreadConversationCountListener.
 * Written from the app's caller userManagement/boundary/ProfileUI, which implements it.
 * Intercom.setUnreadConversationCount (stand-in only) calls it on the main thread.
 */
package io.intercom.android.sdk;

public interface UnreadConversationCountListener {

    void onCountUpdate(int unreadConversationCount);
}
