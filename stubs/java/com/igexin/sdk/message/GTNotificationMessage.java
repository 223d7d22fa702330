// Stand-in for the unserved Getui push SDK (notification message; only a parameter type in this app), written from this app's calls.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
