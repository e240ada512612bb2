// Stand-in for OPPO push (com.coloros.mcssdk, vendor jar, shortened names as the app calls them): a data message.
package com.coloros.mcssdk.e;

public class d_2 {
}
