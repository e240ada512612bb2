/*
 * Reports each click to VdsAgent, then calls LiveChannelFragment.onAgreeToggle with the Button
 * fixed at construction and the clicked view, which need not be that button.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveChannelButtonClickListener implements View.OnClickListener {
   private final LiveChannelFragment owner;
   private final Button button;
   LiveChannelButtonClickListener(LiveChannelFragment owner,Button button){
     this.owner = owner;
     this.button=button;
   }

   @Override
   @Instrumented
   public void onClick(View view) {
       VdsAgent.onClick(this,view);
     this.owner.onAgreeToggle(button, view);
   }
 }
