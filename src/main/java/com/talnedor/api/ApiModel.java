package com.talnedor.api;

/**
 * 数据模型接口
 */
public interface ApiModel {
}
