/*
 * Turns a Viewport's gutters into world-unit offsets so callers know how much of the world the
 * screen shows. update() copies gutter sizes, world size and pixels per unit into fields, and
 * every getter reads only those copies, so update() must run after the viewport itself changes. A
 * negative gutter means the world spills past the screen on that side.
 */
package com.company.bolidracing.utils;

import com.badlogic.gdx.utils.viewport.Viewport;

public class ViewportResolver {
    private final Viewport VIEWPORT;

    private int leftGutterWidth;
    private int rightGutterWidth;
    private int bottomGutterHeight;
    private int topGutterHeight;

    private float worldWidth;
    private float worldHeight;

    private float ppuX; // Pixels per unit on the X axis
    private float ppuY; // Pixels per unit on the Y axis

    public ViewportResolver(Viewport viewport) {
        VIEWPORT = viewport;
    }

    public void update() {
        leftGutterWidth = VIEWPORT.getLeftGutterWidth();
        rightGutterWidth = VIEWPORT.getRightGutterWidth();
        bottomGutterHeight = VIEWPORT.getBottomGutterHeight();
        topGutterHeight = VIEWPORT.getTopGutterHeight();

        worldWidth = VIEWPORT.getWorldWidth();
        worldHeight = VIEWPORT.getWorldHeight();

        // Pixels per unit: a 1920-pixel screen over a 960-unit world gives 2, a 1280-pixel one 1.33.
        ppuX = VIEWPORT.getScreenWidth() / worldWidth;
        ppuY = VIEWPORT.getScreenHeight() / worldHeight;
    }

    public float getLeftWorldOffset() {
        // Zero or positive gutters are bars outside the world and hide nothing. A negative one,
        // divided by pixels per unit, gives the hidden width: -120 px at 2 pixels per unit hides
        // 60 units.
        return leftGutterWidth >= 0 ? 0 : Math.abs(leftGutterWidth / ppuX);
    }

    public float getRightWorldOffset() {
        return rightGutterWidth >= 0 ? 0 : Math.abs(rightGutterWidth / ppuX);
    }

    public float getBottomWorldOffset() {
        return bottomGutterHeight >= 0 ? 0 : Math.abs(bottomGutterHeight / ppuY);
    }

    public float getTopWorldOffset() {
        return topGutterHeight >= 0 ? 0 : Math.abs(topGutterHeight / ppuY);
    }

    public float getVisibleWorldWidth() {
        // With 60 units hidden on each side of the 960-unit world, 840 units remain visible.
        return worldWidth - getLeftWorldOffset() - getRightWorldOffset();
    }

    public float getVisibleWorldHeight() {
        return worldHeight - getBottomWorldOffset() - getTopWorldOffset();
    }
}
