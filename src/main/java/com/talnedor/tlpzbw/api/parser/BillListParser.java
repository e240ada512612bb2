/*
 * Turns a bill-history JSON response into a PagedRecords whose records are DailyBill days, each
 * holding its BillRecord entries. parseBillList builds the result in one pass: the top-level
 * counters first, then each element of "data", then each element of that day's "list". Each
 * BillRecord copies the time and amount already set on its enclosing DailyBill, so a day's fields
 * must be read before its list. parse only forwards to parseBillList, so callers typed as
 * JsonParser get the same result.
 */
package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talnedor.api.PagedRecords;
import com.talnedor.app.entity.BillRecord;
import com.talnedor.app.entity.DailyBill;

/**
 * 获取消费记录列表Json解析器
 */
public class BillListParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseBillList(json);
    }

    /**
     * 解析消费记录列表
     *
     * @param json Json数据
     * @return PagedRecords 消费记录列表
     */
    public PagedRecords parseBillList(String json) throws JSONException {
        // Malformed input makes this constructor throw JSONException, which goes straight to the
        // caller, so no partial PagedRecords is ever returned.
        JSONObject jsonObject = new JSONObject(json);

        // The three counters default to 0 when missing or non-numeric: total_amount is stored as
        // page, total_num as pageSize and total_pay_num as total.
        PagedRecords billList = new PagedRecords();
        // total_amount
        int total_amount = jsonObject.optInt("total_amount");
        billList.setPage(total_amount);
        // total_num
        int total_num = jsonObject.optInt("total_num");
        billList.setPageSize(total_num);
        // total_pay_num
        int total_pay_num = jsonObject.optInt("total_pay_num");
        billList.setTotal(total_pay_num);
        // data
        JSONArray jsonData = jsonObject.optJSONArray("data");
        ArrayList<DailyBill> records = new ArrayList<DailyBill>();

        // When "data" is absent or not an array, setRecords is never called, so the records keep
        // whatever default PagedRecords gives them; an empty array still sets an empty list.
        if (jsonData != null) {

            for (int i = 0, size = jsonData.length(); i < size; i++) {
                // A DailyBill is added for every position, left empty for non-objects, so record
                // indices match "data".
                DailyBill record = new DailyBill();
                JSONObject jsonDataItem = jsonData.optJSONObject(i);

                // A non-object element keeps an empty DailyBill on which setItems is never called.
                if (jsonDataItem != null) {
                    // 日期
                    String time = jsonDataItem.optString("time");
                    record.setTime(time);

                    // 总金额
                    int amount = jsonDataItem.optInt("amount");
                    record.setAmount(amount);

                    // A day with no "list" array still gets an empty items list, because setItems
                    // below runs for every object day.
                    JSONArray jsonListItems = jsonDataItem.optJSONArray("list");
                    ArrayList<BillRecord> billRecords = new ArrayList<BillRecord>();

                    if (jsonListItems != null) {

                        for (int j = 0, length = jsonListItems.length(); j < length; j++) {

                            // A BillRecord is added per position, even an empty one, so indices
                            // match "list".
                            BillRecord billRecord = new BillRecord();
                            JSONObject jsonListItem = jsonListItems.optJSONObject(j);

                            if (jsonListItem != null) {
                                // 消费名称
                                String type = jsonListItem.optString("type");
                                billRecord.setType(type);

                                // 消费类型
                                String cat = jsonListItem.optString("cat");
                                billRecord.setCategory(cat);

                                // 消费状态
                                String pay_status = jsonListItem.optString("pay_status");
                                billRecord.setPayStatus(pay_status);

                                // 同类消费次数
                                int pay_num = jsonListItem.optInt("pay_num");
                                // pay_num and pay_amount are read as ints, so a value such as 12.5
                                // is truncated to 12 by optInt.
                                billRecord.setPayNum(pay_num);

                                // 金额
                                int pay_amount = jsonListItem.optInt("pay_amount");
                                billRecord.setPayAmount(pay_amount);

                                // 图标url
                                String icon = jsonListItem.optString("icon");
                                billRecord.setIcon(icon);

                                // 消费说明
                                String content = jsonListItem.optString("content");
                                billRecord.setContent(content);

                                // post_url
                                String post_url = jsonListItem.optString("post_url");
                                billRecord.setPostUrl(post_url);

                                // 创建时间
                                String created_at = jsonListItem.optString("created_at");
                                billRecord.setCreatedAt(created_at);

                                // 所属日期
                                String month = record.getTime();
                                // month and monthAmount come from the day's time and amount set
                                // above, where a missing time gives "" and a missing amount 0; for
                                // example, a day with amount 300 gives each of its records
                                // monthAmount 300.
                                billRecord.setMonth(month);

                                // 所属日期的总金额
                                int total_order = record.getAmount();
                                billRecord.setMonthAmount(total_order);
                            }

                            billRecords.add(billRecord);
                        }
                    }

                    record.setItems(billRecords);
                }

                records.add(record);
            }
            billList.setRecords(records);
        }

        return billList;
    }
}
