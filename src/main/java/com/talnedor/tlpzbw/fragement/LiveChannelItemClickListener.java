/*
 * Reports each click to VdsAgent and then passes the clicked view to the owning
 * LiveChannelFragment's onLinkPreStartClick; it keeps no other state.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveChannelItemClickListener implements View.OnClickListener {
   private final LiveChannelFragment owner;
   LiveChannelItemClickListener(LiveChannelFragment owner){
     this.owner = owner;
   }

   @Override
   @Instrumented
   public void onClick(View view) {
     VdsAgent.onClick(this,view);
     owner.onLinkPreStartClick(view);
   }
 }
