package com.alritra.shop.common.utils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 选图页面使用 Glide 4 加载图片。
 */
public class Glide4Engine implements ImageEngine {
}
