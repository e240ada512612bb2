/*
 * Holds one page of Line entries as a PartialList together with an owner Category; it is a plain
 * holder with getters and setters and no logic.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Line;
import com.talnedor.app.entity.Category;

public class BirthdayPage {
    private PartialList<Line> items;
    private Category owner;

    //getter 方法
    public PartialList<Line> getItems() {return items;}
    //setter 方法
    public void setItems(PartialList<Line> items) {this.items = items;}

    //getter 方法
    public Category getOwner() {return owner;}
    //setter 方法
    public void setOwner(Category owner) {this.owner = owner;}

}
