/*
 * Inherits all WeChat callback routing, including payment responses, from EntryActivity unchanged.
 */
package com.solrobex.lmyh.wxapi;

public class WXPayEntryActivity extends EntryActivity {

}
