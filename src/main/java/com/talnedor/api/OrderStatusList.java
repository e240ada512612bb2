/*
 * Holder for a list of order statuses that stays null until setItems is called.
 */
package com.talnedor.api;

import com.talnedor.app.entity.OrderStatus;

import java.util.ArrayList;

public class OrderStatusList implements ApiModel {

    private ArrayList<OrderStatus> items;

    public ArrayList<OrderStatus> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderStatus> items) {
        this.items = items;
    }
}
