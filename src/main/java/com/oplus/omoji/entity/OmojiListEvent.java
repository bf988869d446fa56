package com.oplus.omoji.entity;

/**
 * 数据更新事件
 */
public class OmojiListEvent {
}
