/*
 * Player car actor that stays at a fixed x and switches among five horizontal lanes, whose center
 * y values come from Constants. moveUp and moveDown go through moveToLane, which starts a 0.15
 * second tween to the new lane. act refreshes a collision rectangle once each frame's actions have
 * moved the car.
 */
package com.company.bolidracing.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.company.bolidracing.utils.Constants;

public class Bolid extends Actor {

    /**
     * Hitbox for collision tests; it is only recomputed in act, so it follows the car one frame at
     * a time.
     */
    private final Rectangle bounds;
    private final Drawable bolid;
    /**
     * Lane index from 1 to 5; moveUp raises it and moveDown lowers it.
     */
    private int lane;
    private boolean haveN2O;

    public Bolid(Drawable bolid) {
        bounds = new Rectangle();
        this.bolid = bolid;
        setSize(bolid.getMinWidth(), bolid.getMinHeight());
        lane = 3;
        haveN2O = false;
        // Centers the car on lane 3 and leaves a gap of half its width from the left edge.
        setPosition(getWidth() / 2f, Constants.LANE3 - getHeight() / 2f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(Color.WHITE);
        bolid.draw(batch, getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateBounds();
    }

    private void updateBounds() {
        // Insets the drawn area by 7 units on each side horizontally and 9 vertically, so a 100 by
        // 50 car gets an 86 by 32 hitbox.
        bounds.set(getX() + 7, getY() + 9, getWidth() - 14, getHeight() - 18);
    }

    /**
     * Any running action blocks the move, so a new lane change cannot start until the previous
     * tween ends; lane 5 is the upper limit.
     */
    public void moveUp() {
        if (getActions().size == 0 && lane != 5) moveToLane(lane + 1);
    }

    public void moveDown() {
        if (getActions().size == 0 && lane != 1) moveToLane(lane - 1);
    }

    /**
     * lane is set before the tween runs, so getLane reports the destination while the car is still
     * moving; a value outside 1 to 5 is stored but adds no action.
     */
    private void moveToLane(int laneNumber) {
        lane = laneNumber;
        switch (lane) {
            case 1: {
                addAction(Actions.moveTo(getX(), Constants.LANE1 - getHeight() / 2f, 0.15f));
                break;
            }
            case 2: {
                addAction(Actions.moveTo(getX(), Constants.LANE2 - getHeight() / 2f, 0.15f));
                break;
            }
            case 3: {
                addAction(Actions.moveTo(getX(), Constants.LANE3 - getHeight() / 2f, 0.15f));
                break;
            }
            case 4: {
                addAction(Actions.moveTo(getX(), Constants.LANE4 - getHeight() / 2f, 0.15f));
                break;
            }
            case 5: {
                addAction(Actions.moveTo(getX(), Constants.LANE5 - getHeight() / 2f, 0.15f));
                break;
            }
        }
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public int getLane() {
        return lane;
    }

    public boolean isHaveN2O() {
        return haveN2O;
    }

    public void setHaveN2O(boolean haveN2O) {
        this.haveN2O = haveN2O;
    }
}
