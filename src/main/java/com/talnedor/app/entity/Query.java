package com.talnedor.app.entity;

import com.talnedor.api.ApiModel;
import com.talnedor.api.PartialList;

import java.io.Serializable;
import java.util.HashMap;

public class Query implements ApiModel, Serializable {
	private HashMap<String,String> params = new HashMap<String,String>();
	private PartialList<Live> result;

	public HashMap<String,String> getParams() {
		return params;
	}

	public void setParams(HashMap<String,String> params) {
		this.params = params;
	}

	public PartialList<Live> getResult() {
		return result;
	}

	public void setResult(PartialList<Live> result) {
		this.result = result;
	}
}
