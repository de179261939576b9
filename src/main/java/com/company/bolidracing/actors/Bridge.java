/*
 * Scenery actor parked just past the right edge until setMoving(true). It then scrolls left at the
 * background's current speed until it is fully off screen, when it stops and returns to its parked
 * spot.
 */
package com.company.bolidracing.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.company.bolidracing.utils.Constants;

public class Bridge extends Actor {

    private final Drawable bridge;
    private final ScrollingBackground scrollingBackground;
    private boolean moving;

    public Bridge(Drawable bridge, ScrollingBackground scrollingBackground) {
        this.bridge = bridge;
        this.scrollingBackground = scrollingBackground;
        setSize(bridge.getMinWidth(), bridge.getMinHeight());
        setPosition(Constants.WORLD_WIDTH, 0f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(Color.WHITE);
        bridge.draw(batch, getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (moving) {
            float currentSpeed = scrollingBackground.getCurrentSpeed();
            // Speed is in world widths per second: at speed 1 and delta 0.016 the bridge moves
            // 0.016 of WORLD_WIDTH this frame.
            float xPosition = getX() - Constants.WORLD_WIDTH * delta * currentSpeed;
            setX(xPosition);
            // After x passes minus one world width, moving turns off, so isMoving tells the caller
            // that a pass has finished.
            if (xPosition < -Constants.WORLD_WIDTH) {
                moving = false;
                setPosition(Constants.WORLD_WIDTH, 0f);
            }
        }
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }
}
