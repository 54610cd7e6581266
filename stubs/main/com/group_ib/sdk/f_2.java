// Stand-in for Group-IB's fraud-protection SDK (proprietary): a collection rule sent by its server.
package com.group_ib.sdk;

public class f_2 {
}
