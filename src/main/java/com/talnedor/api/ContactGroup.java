package com.talnedor.api;

import android.text.TextUtils;

import com.talnedor.app.entity.Category;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactGroup implements ApiModel, Serializable {

    private ArrayList<Category> contacts = new ArrayList<>();
    private ArrayList<Category> friends = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();

    //getter 方法
    public ArrayList<String> getNames() {return names;}
    //setter 方法
    public void setNames(ArrayList<String> names) {this.names = names;}

    //getter 方法
    public ArrayList<Category> getContacts() {return contacts;}
    //setter 方法
    public void setContacts(ArrayList<Category> contacts) {this.contacts = contacts;}

    //getter 方法
    public ArrayList<Category> getFriends() {return friends;}
    //setter 方法
    public void setFriends(ArrayList<Category> friends) {this.friends = friends;}

    /**
     * Compares contacts only: each contact here against the contact at the same position in other, by id and code.
     * Friends and names are ignored. Contacts lists of different sizes give false.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (otherObject == null) {
            return false;
        }
        if(!(otherObject instanceof ContactGroup)){
            return false;
        }

        ContactGroup other = (ContactGroup) otherObject;
        // 两两比较联系人的 id 与 code，任一不同即不相等
        ArrayList<Category> contacts1 = getContacts();
        ArrayList<Category> contacts2 = other.getContacts();

        if (contacts1.size() != contacts2.size()) {
            return false;
        }
        for (int i = 0; i < contacts1.size(); i++) {
            Category item1 = contacts1.get(i);
            Category item2 = contacts2.get(i);
            if (TextUtils.equals(item1.getId(), item2.getId()) && TextUtils.equals(item1.getCode(), item2.getCode())) {
                continue;
            }
            else{
                return false;
            }
        }
        return true;
    }
}
