// Stand-in for OPPO push (com.coloros.mcssdk, vendor jar): an app message.
package com.coloros.mcssdk.mode;

public class AppMessage {
}
