package com.alritra.shop.common.api.bean;

import java.io.Serializable;

/**
 * 直播间统计里每笔订单的数据(LiveStatisticsData.live_order_statistics_dtos)。
 * 客户端只解析不读取其中的字段。
 */
public class LiveOrderStatisticsBean implements Serializable {
}
