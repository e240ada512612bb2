// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here), an addition of the app's: the view
// holder it registers for CustomAttachment messages; the stand-in message list shows their text.
package com.netease.nim.uikit.common.adapter;

public class MsgViewHolderCustom {
}
