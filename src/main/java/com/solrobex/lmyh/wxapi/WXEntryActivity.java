/*
 * Inherits all WeChat callback routing from EntryActivity without changes.
 */
package com.solrobex.lmyh.wxapi;

public class WXEntryActivity extends EntryActivity {
}
