// Stand-in for Alibaba Baichuan's trade SDK (a trade service, not served): a cart or a payment.
package com.alibaba.baichuan.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {
    public static class PayResult {
        public List<String> paySuccessOrders = new ArrayList<String>();
    }

    public ResultType resultType;
    public PayResult payResult = new PayResult();
}
