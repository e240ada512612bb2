package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveChannelNestedClickListener
        implements View.OnClickListener {
   private final LiveChannelFragment owner;
   LiveChannelNestedClickListener(LiveChannelFragment paramLiveChannelFragment){
     this.owner = paramLiveChannelFragment;
   }

   @Override
   @Instrumented
   public void onClick(View paramView) {
       VdsAgent.onClick(this,paramView);
     this.owner.onViewClick(paramView);
   }
 }
