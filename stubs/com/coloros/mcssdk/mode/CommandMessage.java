// Stand-in for OPPO push (com.coloros.mcssdk, vendor jar): a command message.
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
