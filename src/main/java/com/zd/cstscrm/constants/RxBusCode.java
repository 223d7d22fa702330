/*
 * Integer event codes, each value distinct; the values 1002 and 1007 do not appear in the set.
 */
package com.zd.cstscrm.constants;

public class RxBusCode {
    /**
     * 推送了聊天消息
     */
    public static final int CHAT_MESSAGE_CODE = 1000;

    public static final int BUSINESS_MESSAGE_CODE = 1001;

    /**
     * The connection-state codes run consecutively from 1003 to 1005.
     */
    public static final int IM_CODE_CONNECTING = 1003;
    public static final int IM_CODE_CONNECTED = 1004;
    public static final int IM_CODE_UN_CONNECT = 1005;

    public static final int IM_CODE_LOGOUT = 1006;

    public static final int UPDATE_USER_INFO = 1008;

    public static final int UPDATE_CLUE_INFO = 1009;
}
