// Stand-in for Alibaba Baichuan's trade SDK (a trade service, not served): the affiliate's ids, which only
// the real trade service settles.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
