/*
 * Reports each click to VdsAgent, then hands the clicked view to the owning LiveChannelFragment's
 * onPromptCloseClick; the owner is the only state it keeps.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveChannelHeaderClickListener implements View.OnClickListener {
   private final LiveChannelFragment owner;
   LiveChannelHeaderClickListener(LiveChannelFragment owner)
   {
     this.owner = owner;
   }

   @Override
   @Instrumented
   public void onClick(View view) {
     VdsAgent.onClick(this,view);
     this.owner.onPromptCloseClick(view);
   }
 }
