/*
 * Callback for the domain lookup; onDomainSuccess runs after the domain has been stored.
 */
package com.oplus.omoji.listener;

/**
 * 描述: 获取域名
 */
public interface DomainInfoListener {
    void onDomainSuccess();
    void onDomainFail();
}
