package com.talnedor.tlpzbw.api.parser;

import org.json.JSONException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talnedor.api.TransferRecordList;
import com.talnedor.app.entity.TransferRecord;

/**
 * 获取转帐记录列表Json解析器
 */
public class TransferRecordParser extends JsonParser
{

	@Override
	public Object parse(String json) throws JSONException
	{
		return parseTransferRecords(json);
	}

    /**
     * 解析转帐记录列表
     * 
     * @param json Json数据
     * @return TransferRecordList 转帐记录列表
     */
	public TransferRecordList parseTransferRecords(String json) throws JSONException
	{
		TransferRecordList resultList = new TransferRecordList();
		JSONObject jsonObject = new JSONObject(json);
		
		// Items are set only when "items" is a non-empty array. Otherwise the TransferRecordList is
		// returned without setItems being called.
		if(jsonObject.has("items"))
		{
			// items
			JSONArray jsonItems = jsonObject.optJSONArray("items");
			if(jsonItems != null && jsonItems.length() > 0)
			{
				ArrayList<TransferRecord> items = new ArrayList<TransferRecord>();
				
				for(int i = 0; i < jsonItems.length(); i++)
				{
					// The amount "value" stays a string and is not parsed. A missing "trade_type"
					// becomes 0 through optInt.
					TransferRecord record = new TransferRecord();
					JSONObject jsonItem = jsonItems.optJSONObject(i);
					// 转出地址
					record.setFromAddress(jsonItem.optString("from_address"));
					// 转入地址
					record.setToAddress(jsonItem.optString("to_address"));
					// 交易数量
					record.setValue(jsonItem.optString("value"));
					// 转出地址备注
					record.setFromRemark(jsonItem.optString("from_remark"));
					// 转入地址备注
					record.setToRemark(jsonItem.optString("to_remark"));
					// 交易类型
					record.setTradeType(jsonItem.optInt("trade_type"));
					// 交易时间
					record.setRecordTime(jsonItem.optString("record_time"));
					items.add(record);
				}
				
				resultList.setItems(items);
			}
		}
		
		return resultList;
	}
}
