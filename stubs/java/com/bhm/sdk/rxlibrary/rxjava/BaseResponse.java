// Stand-in for the unserved bhm rxlibrary: BaseResponse, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxjava;

import java.io.Serializable;

/** Base of the app's entities; deliberately field-free so Gson/Jackson see only the entity's own fields. */
public class BaseResponse implements Serializable {
}
