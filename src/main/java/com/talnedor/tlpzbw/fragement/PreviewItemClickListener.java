/*
 * Reports each click to VdsAgent, then forwards the clicked view to the owning
 * PreviewItemDivineActivity's onCloseClick; the activity is the only state it keeps.
 */
package com.talnedor.tlpzbw.fragement;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PreviewItemClickListener implements View.OnClickListener {

   private final PreviewItemDivineActivity activity;
   PreviewItemClickListener(PreviewItemDivineActivity activity){
     this.activity = activity;
   }
   @Override
   @Instrumented
   public void onClick(View v)
   {
       VdsAgent.onClick(this,v);
       this.activity.onCloseClick(v);

   }
 }
