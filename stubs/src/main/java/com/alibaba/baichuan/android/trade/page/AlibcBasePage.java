// Stand-in for Alibaba Baichuan's trade SDK (a trade service, not served): a page that the SDK opens, by its URL.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public final String url;

    protected AlibcBasePage(String url) {
        this.url = url;
    }
}
