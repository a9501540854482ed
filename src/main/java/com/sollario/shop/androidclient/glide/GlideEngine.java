package com.sollario.shop.androidclient.glide;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 的图片加载引擎，使用 Glide。
 * The picker asks nothing of its engine (it is the system picker, which draws its own
 * thumbnails), so this only names Glide as the loader.
 */
public class GlideEngine implements ImageEngine {
}
