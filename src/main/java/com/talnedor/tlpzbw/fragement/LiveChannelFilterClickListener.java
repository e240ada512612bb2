package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveChannelFilterClickListener
  implements View.OnClickListener
{
  private final LiveChannelFragment owner;

  LiveChannelFilterClickListener(LiveChannelFragment paramLiveChannelFragment)
  {
    owner = paramLiveChannelFragment;
  }

  @Override
  @Instrumented
  public void onClick(View paramView)
  {
    VdsAgent.onClick(this,paramView);
    owner.onBeautyClick(paramView);
  }
}
