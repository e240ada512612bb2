// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): the look of a P2P session, passed
// along in intents; the stand-in screens use their one look.
package com.netease.nim.uikit.impl.customization;

import java.io.Serializable;

public class DefaultP2PSessionCustomization implements Serializable {
}
