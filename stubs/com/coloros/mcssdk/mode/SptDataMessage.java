// Stand-in for OPPO push (com.coloros.mcssdk, vendor jar): a data message.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
}
