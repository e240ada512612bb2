/*
 * Maps relation-type codes 11 to 27 to display titles, held in two parallel maps with male and
 * female forms that the constructor fills once. getTitleFor reads the signed-in user's state from
 * AppPrefs and the person's state, and then getTitle picks a map. Type 15 is chosen by the user's
 * value and every other known type by the person's value. Unknown types yield an empty string.
 */
package com.talnedor.reminder.dao;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class RelationTitles {
	
	/**
	 * Keyed by the same codes as femaleTitles; its key set is what hasTitle and getTitle test to
	 * decide whether a type is known.
	 */
	private HashMap<Integer, String> maleTitles = new HashMap<Integer, String>();
	private HashMap<Integer, String> femaleTitles = new HashMap<Integer, String>();
	private ArrayList<Object> extraList = new ArrayList<Object>();
	private ArrayList<Object> extraList2 = new ArrayList<Object>();
	
	public RelationTitles(){
		initTitles();
	}

	/**
	 * A selector value of 0 picks the female map and any other value the male one; for example,
	 * type 11 with me 0 gives "老婆" and with me 1 gives "老公".
	 */
	public String getTitle(int type, int relation, int me) {
		if (type == 15) {
			return relation == 0 ? femaleTitles.get(type) : maleTitles
					.get(type);
		} else {
			if (maleTitles.containsKey(type)) {
				return me == 0 ? femaleTitles.get(type) : maleTitles
						.get(type);
			} else {
				// Unknown type codes give an empty string rather than null.
				return "";
			}
		}
	}

	public boolean hasTitle(int type) {
		return maleTitles.containsKey(type);
	}
	
	public String getTitleFor(int type, Person rm){
		// The user's own state is passed as the relation argument, so it only decides type 15; the
		// person's state decides all other types.
		int myGender = AppPrefs.getUserInfo(MyApplication.getInstance().
				getApplicationContext()).getState();
		return getTitle(type, myGender, rm.getState());
	}

	public void initTitles() {
		maleTitles.put(11, "老公");
		femaleTitles.put(11, "老婆");
		maleTitles.put(12, "男友");
		femaleTitles.put(12, "女友");
		maleTitles.put(13, "父亲");
		femaleTitles.put(13, "母亲");
		maleTitles.put(14, "儿子");
		femaleTitles.put(14, "女儿");
		maleTitles.put(15, "死党");
		femaleTitles.put(15, "闺蜜");
		maleTitles.put(16, "哥哥");
		femaleTitles.put(16, "姐姐");
		maleTitles.put(17, "弟弟");
		femaleTitles.put(17, "妹妹");
		maleTitles.put(18, "朋友");
		femaleTitles.put(18, "朋友");
		maleTitles.put(19, "同学");
		femaleTitles.put(19, "同学");
		maleTitles.put(20, "老师");
		femaleTitles.put(20, "老师");
		maleTitles.put(21, "长辈");
		femaleTitles.put(21, "长辈");
		maleTitles.put(22, "领导");
		femaleTitles.put(22, "领导");
		maleTitles.put(23, "客户");
		femaleTitles.put(23, "客户");
		maleTitles.put(24, "同事");
		femaleTitles.put(24, "同事");
		maleTitles.put(25, "同辈");
		femaleTitles.put(25, "同辈");
		maleTitles.put(26, "晚辈");
		femaleTitles.put(26, "晚辈");
		maleTitles.put(27, "宠物");
		femaleTitles.put(27, "宠物");
	}
}
