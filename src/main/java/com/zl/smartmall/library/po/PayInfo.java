package com.zl.smartmall.library.po;

/**
 * Payment information of an order detail (OrderDetailInfo.payInfos). Nothing in the code reads
 * or fills any member of it yet, so it holds none.
 */
public class PayInfo {
}
