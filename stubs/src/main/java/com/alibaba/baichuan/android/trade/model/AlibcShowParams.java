// Stand-in for Alibaba Baichuan's trade SDK (a trade service, not served): how a page is shown; the stand-in
// always shows it in the WebView it is given.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean isClientTurnOff) {
    }
}
