// Stand-in for OPPO push (com.coloros.mcssdk, vendor jar, shortened names as the app calls them): an app message.
package com.coloros.mcssdk.e;

public class a_2 {
}
