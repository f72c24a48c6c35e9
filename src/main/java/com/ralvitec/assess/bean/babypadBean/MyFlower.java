/*
 * Models one falling flower for an animation: the constructor scales dp offsets to pixels, then
 * init draws a random x, alpha 100..254, start delay 1..105 frames and a vertical step taken from
 * offsetY. Calling init again respawns the flower at y 0 with fresh values.
 */
package com.ralvitec.assess.bean.babypadBean;

import android.content.Context;

import java.util.Random;

public class MyFlower {
    public int x;
    public int y;

    /**透明度*/
    public int alpha;
    /**缩放*/
    public float scale = 1;
    /**开始下落前等待的帧数*/
    public int startDelay;
    /**每次Y方向的移动距离*/
    public int stepY;

    /**
     * init needs this above 80, or nextInt gets a non-positive bound; a width of 480 gives x in
     * 80..479.
     */
    private int parentWidth;
    /**X方向偏移量*/
    private Integer[] offsetX;
    /**Y方向偏移量*/
    private Integer[] offsetY;

    private Random random = new Random();
    private Context context;

    public MyFlower(Context context, int width) {
        this.context = context;
        this.parentWidth = width;
        // Must run before init, which indexes offsetY.
        initXY();
        init();
    }

    //初始化，随机位置
    public void init() {
        //x中心点不要距边界太近
        x = random.nextInt(parentWidth - 80) + 80;
        y = 0;
        //alpha随机
        alpha = random.nextInt(155) + 100;
        //等待帧数随机
        startDelay = random.nextInt(105) + 1;
        //每次Y方向随机位移
        stepY = offsetY[random.nextInt(offsetY.length)];
    }

    //初始化x和y的偏移量 dp->px
    private void initXY() {
        // At density 2, the y steps become 6, 10, 10, 6 and 8 px.
        float density = context.getResources().getDisplayMetrics().density;

        //X方向偏移量
        offsetX = new Integer[]{(int) (2 * density), (int) (-2 * density), (int) (-1 * density), (int) (0 * density), (int) (1 * density),
                (int) (2 * density), (int) (1 * density)};

        //y方向偏移量
        offsetY = new Integer[]{(int) (3 * density), (int) (5 * density), (int) (5 * density), (int) (3 * density), (int) (4 * density)};

    }
}
