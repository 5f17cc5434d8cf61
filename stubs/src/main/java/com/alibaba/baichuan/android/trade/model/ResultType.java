// Stand-in for Alibaba Baichuan's trade SDK (a trade service, not served): what a trade did.
package com.alibaba.baichuan.android.trade.model;

public enum ResultType {
    TYPECART, TYPEPAY
}
