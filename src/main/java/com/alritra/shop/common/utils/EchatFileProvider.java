/*
 * Subclasses the support FileProvider without adding behavior, inheriting all of it unchanged.
 */
package com.alritra.shop.common.utils;

import android.support.v4.content.FileProvider;

public class EchatFileProvider extends FileProvider {//该类可以为空，只要有这个类名并继承FileProvider即可
}
