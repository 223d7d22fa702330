// Stand-in for the unserved Tencent IM SDK (com.tencent.imsdk.v2), written from this app's calls.
package com.tencent.imsdk.v2;

/** Only a parameter type here: this in-process IM has no groups. */
public class V2TIMGroupMemberInfo {
}
