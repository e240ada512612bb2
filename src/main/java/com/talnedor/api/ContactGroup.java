package com.talnedor.api;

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
     * Compares contacts only: each contact here against each contact in other, by id and code.
     * Friends and names are ignored. An empty contacts list on either side gives true.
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

        for (Category item1 : contacts1) {
            for (Category item2 : contacts2) {
                if (item1.getId() == item2.getId() && item1.getCode() == item2.getCode()) {
                    continue;
                }
                else{
                    return false;
                }
            }

        }
        return true;
    }
}
