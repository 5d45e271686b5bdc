/*
 * Value object for one item: a type code from the four constants below, an image path and a gold
 * amount.
 */
package com.bravatro.huankuaizou.model;

public class LuckyItem {

    public static final int TYPE_GRAY = 0;
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_GOLD = 2;
    public static final int TYPE_DIAMOND = 3;

    public int type;
    public String imgPath;
    public int gold;

    public LuckyItem(int type, String imgPath, int gold) {
        this.type = type;
        this.imgPath = imgPath;
        this.gold = gold;
    }

    /**
     * Image items get a gold amount of 0.
     */
    public static LuckyItem instance(int type, String imgPath) {
        return new LuckyItem(type, imgPath, 0);
    }

    /**
     * Gold items always get TYPE_GOLD and no image path.
     */
    public static LuckyItem instance(int gold) {
        return new LuckyItem(TYPE_GOLD, null, gold);
    }
}
