// Stand-in for Alibaba Baichuan's trade SDK (a trade service, not served): how a page opens.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5
}
