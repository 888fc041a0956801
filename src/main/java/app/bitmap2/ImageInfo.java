/*
 * Holds an image's ColorSpace and, when both dimensions are known, its width and height as a
 * Pair2. getSize reads size through handle, whose only matching case returns it. Other remainders
 * of the selector, modulo the divisor derived from MersenneRandom, return null, just as an invalid
 * size does.
 */
package app.bitmap2;

import app.types.Pair2;

import android.graphics.ColorSpace;

import app.loader2.MersenneRandom;

/**
 * 图像信息封装类
 * 
 * <p>用于存储图像的尺寸和颜色空间信息
 * 
 * @property size 图像大小
 * 
 * @property colorSpace 颜色空间
 * 
 */
public final class ImageInfo {

    /**
     * 颜色空间
     */
    public final ColorSpace colorSpace;

    /**
     * 图像大小，如果无效则为null
     */
    public final Pair2 size;

    /**
     * 构造函数
     * 
     * @param width 宽度，-1表示无效
     * @param height 高度，-1表示无效
     * @param colorSpace 颜色空间
     */
    public ImageInfo(int width, int height, ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
        // 只有当宽度和高度都有效时才创建size对象
        this.size = (width != -1 && height != -1) ? 
                    new Pair2<>(width, height) : null;
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                return size;
            default:
                return null;
        }
    }

    public final ColorSpace getColorSpace() {
        return this.colorSpace;
    }


    /**
     * 获取图像尺寸
     * 
     * @return 如果尺寸有效返回Pair2对象，否则返回null
     */
    public final Pair2 getSize() {
        return (Pair2) handle(241112);
    }

    /**
     * 按编号分派调用
     */
    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
