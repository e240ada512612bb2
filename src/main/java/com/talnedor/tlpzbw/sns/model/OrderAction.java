package com.talnedor.tlpzbw.sns.model;

import java.io.Serializable;

/**
 * 订单上的一个操作按钮（服务端 clientAction 的一项）：id 即操作类型，uri 为点击后打开的地址。
 */
public class OrderAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String label;
    private String uri;

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getValue() {
        return uri;
    }

    public String getUrl() {
        return uri;
    }
}
