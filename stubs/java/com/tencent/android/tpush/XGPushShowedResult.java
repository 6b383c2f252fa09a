/*
 * Stand-in for com.tencent.android.tpush.XGPushShowedResult of the Tencent XG push SDK: a shown
 * notification (no member is read).
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
