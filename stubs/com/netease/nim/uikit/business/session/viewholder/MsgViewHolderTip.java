// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): the view holder of tip messages the
// app registers; the stand-in message list shows a tip as its text.
package com.netease.nim.uikit.business.session.viewholder;

public class MsgViewHolderTip {
}
