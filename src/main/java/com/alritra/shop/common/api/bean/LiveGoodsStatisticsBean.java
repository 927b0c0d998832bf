package com.alritra.shop.common.api.bean;

import java.io.Serializable;

/**
 * 直播间统计里每个商品的数据(LiveStatisticsData.live_goods_statistics_dtos)。
 * 客户端只解析不读取其中的字段。
 */
public class LiveGoodsStatisticsBean implements Serializable {
}
