/*
 * Holds user values such as userId, level, rank, nickname, score and balance, plus two integer ID
 * lists, selected and favorite, that behave as multisets. Adds append duplicates, the count
 * methods tally matches, the Once removers drop the first match and the plain removers drop every
 * match. clone gives the copy its own ID lists so edits on one do not reach the other.
 */
package com.talnedor.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Selection implements Serializable, Cloneable {

	/**
	 * Pins the serialized stream version to this fixed value instead of one computed from the
	 * class's shape.
	 */
	private static final long serialVersionUID = 3022429261165113214L;

	/**
	 * Copies fields through Object.clone, then replaces both ID lists with ArrayList.clone copies
	 * so list edits on the clone leave the source intact; the Integer elements are shared, and
	 * Integer is immutable. Any exception is swallowed and null is returned.
	 */
	@Override
	protected Object clone() {
		Selection o = null;
		try {
			o = (Selection) super.clone();
			o.selectedIds = (ArrayList<Integer>) selectedIds.clone();
			o.favoriteIds = (ArrayList<Integer>) favoriteIds.clone();
		} catch (Exception e) {
		}
		return o;
	}

	private int mode;
	private int userId;
	private int level;
	private int rank;
	private String nickname;
	private int score;
	private double balance;
	private String city;
	private String phone;
	private int status;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();

	public ArrayList<Integer> getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(ArrayList<Integer> ids) {
		selectedIds = ids;
	}

	public void addSelectedId(int id) {
		selectedIds.add(id);
	}
    
    /**
     * Removes every match through the iterator, which avoids ConcurrentModificationException;
     * n==id unboxes n, so values are compared. For [3,5,3], removing 3 leaves [5].
     */
    public void removeSelectedId(int id){
        for(Iterator<Integer> i=selectedIds.iterator();i.hasNext();){
            Integer n=i.next();
            if(n==id){
                i.remove();
            }
        }
    }
    public void removeFavoriteId(int id){
        for(Iterator<Integer> i=favoriteIds.iterator();i.hasNext();){
            Integer n=i.next();
            if(n==id){
                i.remove();
            }
        }
    }
	/**
	 * Stops after the first match: [3,5,3] with id 3 becomes [5,3].
	 */
	public void removeSelectedIdOnce(int id) {
		for (Iterator<Integer> i = selectedIds.iterator(); i.hasNext();) {
			Integer n = i.next();
			if (n == id) {
				i.remove();
				return;
			}
		}
	}

	/**
	 * Counts matches by value; for [3,5,3], id 3 gives 2 and id 7 gives 0.
	 */
	public int countSelectedId(int id) {
		int count = 0;
		for (Integer n : selectedIds) {
			if (n == id)
				count++;
		}
		return count;
	}

	private ArrayList<Integer> favoriteIds = new ArrayList<Integer>();

	public ArrayList<Integer> getFavoriteIds() {
		return favoriteIds;
	}

	public int countFavoriteId(int id) {
		int count = 0;
		for (int i : favoriteIds) {
			if (i == id) {
				count++;
			}
		}
		return count;
	}

	public void addFavoriteId(int id) {
		favoriteIds.add(id);
	}

	public void removeFavoriteIdOnce(int id) {
		for (Iterator<Integer> i = favoriteIds.iterator(); i.hasNext();) {
			Integer element = i.next();
			if (element == id) {
				i.remove();
				return;
			}
		}
	}

	public void setFavoriteIds(ArrayList<Integer> ids) {
		favoriteIds = ids;
	}

	private int limit = 0;
}
