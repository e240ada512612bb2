/*
 * Reports each click to VdsAgent, then forwards the clicked view to the owning
 * LiveChannelFragment's onLoadMoreClick; it keeps nothing but that owner.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveChannelRefreshClickListener implements View.OnClickListener {
   private final LiveChannelFragment owner;
   LiveChannelRefreshClickListener(LiveChannelFragment owner){
     this.owner = owner;
   }

   @Override
   @Instrumented
   public void onClick(View view) {
     VdsAgent.onClick(this,view);
     this.owner.onLoadMoreClick(view);
   }
 }
