// Stand-in for OPPO push (com.coloros.mcssdk, vendor jar, shortened names as the app calls them): a command message.
package com.coloros.mcssdk.e;

public class b_2 {
}
