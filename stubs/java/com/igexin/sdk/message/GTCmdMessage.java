// Stand-in for the unserved Getui push SDK (command result; only a parameter type in this app), written from this app's calls.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
