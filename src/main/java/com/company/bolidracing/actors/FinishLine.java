/*
 * A scene2d actor that draws the finish stripe untinted at the drawable's minimum size and keeps a
 * bounds rectangle matching its position. The rectangle is set once when the actor is built and
 * again on each act while finishing is on, so getBounds always shows where the actor was after its
 * last act. Two flags are held: finishing starts the scroll, while finish is only stored here for
 * other code to set and read.
 */
package com.company.bolidracing.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.company.bolidracing.utils.Constants;

/**
 * Waits off screen at x = 960 until finishing, then scrolls left with the road. The bolid's
 * overlap with its bounds ends the race.
 */
public class FinishLine extends Actor {

    /**
     * One rectangle reused for the actor's whole life and updated in place; getBounds hands out
     * this same instance.
     */
    private final Rectangle bounds;
    private final Drawable finishLine;
    private final ScrollingBackground scrollingBackground;
    private boolean finish;
    private boolean finishing;

    public FinishLine(Drawable finishLine, ScrollingBackground scrollingBackground) {
        bounds = new Rectangle();
        this.finishLine = finishLine;
        this.scrollingBackground = scrollingBackground;
        // A 24 by 540 drawable, for example, gives a 24 by 540 actor and bounds.
        setSize(finishLine.getMinWidth(), finishLine.getMinHeight());
        setPosition(Constants.WORLD_WIDTH, 0f);
        updateBounds();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(Color.WHITE);
        finishLine.draw(batch, getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Without finishing the x stays at 960 however much time passes; once set, speed 0.5 and
        // delta 0.5 take 960 × 0.5 × 0.5 = 240 px off, moving 960 to 720.
        if (finishing) {
            // Same pace as the road: at speed 1 it moves 960 px each second.
            setX(getX() - Constants.WORLD_WIDTH * delta * scrollingBackground.getCurrentSpeed());
            updateBounds();
        }
    }

    private void updateBounds() {
        bounds.set(getX(), getY(), getWidth(), getHeight());
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinishing() {
        return finishing;
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }
}
