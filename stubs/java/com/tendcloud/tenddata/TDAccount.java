// Stand-in for the unserved TalkingData SDK (TDAccount account types), written from this app's calls.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType { REGISTERED }
}
