/*
 * Looks up the views of an order screen in a source view and assigns them to thirty-one fields of
 * a MasterOrderActivity. Unbind sets the same thirty-one fields to null and then clears its own
 * target. The fields cover order details, price and coupon rows, a pay list with pay and cancel
 * buttons, a result section and two recycler lists.
 */
package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnedor.tlpzbw.view.MyListView;

/**
 * Generic over the activity type, so any MasterOrderActivity subclass can be bound through it.
 */
public class MasterOrderActivity_ViewBinding<T extends MasterOrderActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Null means the bindings are already gone.
     */
    protected T target;

    /**
     * Must run on the UI thread. Every lookup is required, so the constructor throws if the layout
     * lacks any of these ids or holds a view of another type.
     */
    @UiThread
    public MasterOrderActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.listProgress = Utils.findRequiredViewAsType(source, R.id.list_progress, "field 'listProgress'", RecyclerView.class);
        // avatar and tvName use ids from the com.netease.nim.uikit resource class, while the other
        // views use this app's R.
        target.avatar = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.avatar, "field 'avatar'", ImageView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_orderId, "field 'tvOrderId'", TextView.class);
        target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_orderDate, "field 'tvOrderDate'", TextView.class);
        target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_oldPrice, "field 'tvOldPrice'", TextView.class);
        target.tvNewPrice = Utils.findRequiredViewAsType(source, R.id.tv_newPrice, "field 'tvNewPrice'", TextView.class);
        target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
        // listPay is cast to the app's own MyListView, so the layout must declare that class
        // rather than another list type.
        target.listPay = Utils.findRequiredViewAsType(source, R.id.list_pay, "field 'listPay'", MyListView.class);
        target.payLayout = Utils.findRequiredViewAsType(source, R.id.payLayout, "field 'payLayout'", LinearLayout.class);
        target.tvAllPrice = Utils.findRequiredViewAsType(source, R.id.tv_allPrice, "field 'tvAllPrice'", TextView.class);
        target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_couponPrice, "field 'tvCouponPrice'", TextView.class);
        target.btnPay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btnPay'", Button.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        target.tvResultPrice = Utils.findRequiredViewAsType(source, R.id.tv_resultPrice, "field 'tvResultPrice'", TextView.class);
        target.tvResultType = Utils.findRequiredViewAsType(source, R.id.tv_resultType, "field 'tvResultType'", TextView.class);
        target.tvResultName = Utils.findRequiredViewAsType(source, R.id.tv_resultName, "field 'tvResultName'", TextView.class);
        target.tvResultOrderId = Utils.findRequiredViewAsType(source, R.id.tv_resultOrderId, "field 'tvResultOrderId'", TextView.class);
        target.tvResultDate = Utils.findRequiredViewAsType(source, R.id.tv_resultDate, "field 'tvResultDate'", TextView.class);
        target.listExp = Utils.findRequiredViewAsType(source, R.id.list_exp, "field 'listExp'", RecyclerView.class);
        target.btnConsult = Utils.findRequiredViewAsType(source, R.id.btn_consult, "field 'btnConsult'", Button.class);
        // numberLine and dateLine are kept as plain View, so no type is checked for them.
        target.numberLine = Utils.findRequiredView(source, R.id.numberLine, "field 'numberLine'");
        target.dateLine = Utils.findRequiredView(source, R.id.dateLine, "field 'dateLine'");
        target.numberLayout = Utils.findRequiredViewAsType(source, R.id.numberLayout, "field 'numberLayout'", LinearLayout.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", LinearLayout.class);
        target.couponLayout = Utils.findRequiredViewAsType(source, R.id.couponLayout, "field 'couponLayout'", LinearLayout.class);
        target.orderLayout = Utils.findRequiredViewAsType(source, R.id.orderLayout, "field 'orderLayout'", LinearLayout.class);
        target.resultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'resultLayout'", LinearLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    /**
     * Nulls every field the constructor set, so the activity no longer holds these views after
     * unbinding.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // Stops a repeated unbind, which would find target already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listProgress = null;
        target.avatar = null;
        target.tvType = null;
        target.tvName = null;
        target.tvPrice = null;
        target.tvOrderId = null;
        target.tvOrderDate = null;
        target.tvOldPrice = null;
        target.tvNewPrice = null;
        target.tvCoupon = null;
        target.listPay = null;
        target.payLayout = null;
        target.tvAllPrice = null;
        target.tvCouponPrice = null;
        target.btnPay = null;
        target.btnCancel = null;
        target.tvResultPrice = null;
        target.tvResultType = null;
        target.tvResultName = null;
        target.tvResultOrderId = null;
        target.tvResultDate = null;
        target.listExp = null;
        target.btnConsult = null;
        target.numberLine = null;
        target.dateLine = null;
        target.numberLayout = null;
        target.dateLayout = null;
        target.couponLayout = null;
        target.orderLayout = null;
        target.resultLayout = null;
        target.tvCancel = null;

        // Cleared last so that the guard above catches a second call.
        this.target = null;
    }
}
