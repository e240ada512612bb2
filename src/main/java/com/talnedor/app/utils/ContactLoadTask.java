package com.talnedor.app.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talnedor.app.entity.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 后台读取通讯录联系人，按姓名首字母排序并建立字母索引（字母 → 第一个位置）。
 * 调用方传入的本地好友列表原样交回。
 */
public class ContactLoadTask extends AsyncTask<Void, Void, ArrayList<Person>> {

    public interface ContactLoadListener {
        void onLoadStart();

        void onLoadFinished(ArrayList<Person> contacts, HashMap<String, Integer> letterIndex,
                            ArrayList<Person> localFriends);
    }

    private Activity activity;
    private boolean sortByLetter;
    private ArrayList<Person> localFriends;
    private ContactLoadListener listener;
    private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();

    public ContactLoadTask(Activity activity, boolean sortByLetter, ArrayList<Person> localFriends,
                           ContactLoadListener listener) {
        this.activity = activity;
        this.sortByLetter = sortByLetter;
        this.localFriends = localFriends;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    protected ArrayList<Person> doInBackground(Void... params) {
        if (activity == null) {
            return null;
        }
        ArrayList<Person> contacts;
        try {
            contacts = new ContactsHelper().loadContacts(activity.getContentResolver());
        } catch (Exception e) {
            // 没有通讯录权限时查询会失败
            return new ArrayList<Person>();
        }
        for (Person p : contacts) {
            p.setAlias(letterOf(p.getTitle()));
        }
        if (sortByLetter) {
            Collections.sort(contacts, new Comparator<Person>() {
                @Override
                public int compare(Person a, Person b) {
                    // "#" 排在字母之后
                    boolean aOther = "#".equals(a.getAlias());
                    boolean bOther = "#".equals(b.getAlias());
                    if (aOther != bOther) {
                        return aOther ? 1 : -1;
                    }
                    int result = a.getAlias().compareTo(b.getAlias());
                    if (result != 0) {
                        return result;
                    }
                    return PinyinUtils.toPinyin(nameOf(a)).compareToIgnoreCase(PinyinUtils.toPinyin(nameOf(b)));
                }
            });
        }
        for (int i = 0; i < contacts.size(); i++) {
            String alpha = contacts.get(i).getAlias();
            if (!letterIndex.containsKey(alpha)) {
                letterIndex.put(alpha, i);
            }
        }
        return contacts;
    }

    @Override
    protected void onPostExecute(ArrayList<Person> contacts) {
        if (listener != null) {
            listener.onLoadFinished(contacts, letterIndex, localFriends);
        }
    }

    private static String nameOf(Person p) {
        return p.getTitle() == null ? "" : p.getTitle();
    }

    /**
     * 姓名拼音首字母（大写），不是字母时为 "#"。
     */
    private static String letterOf(String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return "#";
        }
        String initial = PinyinUtils.getInitial(name.trim()).toUpperCase();
        if (initial.length() == 1 && initial.charAt(0) >= 'A' && initial.charAt(0) <= 'Z') {
            return initial;
        }
        return "#";
    }
}
