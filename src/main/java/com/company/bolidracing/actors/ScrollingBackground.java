/*
 * Full-screen repeating texture that scrolls horizontally by sliding the sprite's U coordinates
 * instead of moving the actor. Speed is measured in texture widths per second. changeSpeed ramps
 * toward a target by one fixed step per act call, and setCurrentSpeed and abortChangingSpeed end
 * any ramp. textureCount counts how many whole texture widths have scrolled past.
 */
package com.company.bolidracing.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.company.bolidracing.utils.Constants;

public class ScrollingBackground extends Actor {

    private float currentSpeed;
    private boolean speedChanging = false;
    private int interpolateSteps, textureCount;
    private float scrollTimer = 0f, speedStep, targetSpeed;
    private Sprite scrollingSprite;

    public ScrollingBackground(Texture texture, float speed) {
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Repeat wrapping lets U run past 1, so the texture tiles as scrollTimer advances.
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        scrollingSprite = new Sprite(texture);
        scrollingSprite.setSize(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
        setCurrentSpeed(speed);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        scrollingSprite.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (speedChanging) interpolateSpeed();
        scrollTimer += currentSpeed * delta;
        // Keeps scrollTimer near the 0 to 1 range by dropping one whole width at a time, and
        // counts each drop in textureCount.
        if (scrollTimer >= 1f) {
            scrollTimer -= 1f;
            textureCount++;
        }
        scrollingSprite.setU(scrollTimer);
        scrollingSprite.setU2(scrollTimer + 1f);
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(float currentSpeed) {
        abortChangingSpeed();
        this.currentSpeed = currentSpeed;
    }

    public void changeSpeed(float targetSpeed, int interpolateSteps) {
        // A zero step count or an unchanged speed starts no ramp. The gap is split evenly: going
        // from 1 to 2 over 10 steps adds 0.1 per frame.
        if (interpolateSteps == 0 || currentSpeed == targetSpeed) return;
        this.targetSpeed = targetSpeed;
        this.interpolateSteps = interpolateSteps;
        speedChanging = true;
        speedStep = Math.abs((currentSpeed - targetSpeed) / interpolateSteps);
    }

    private void interpolateSpeed() {
        // Once the steps run out, the speed snaps to targetSpeed, which removes any drift left by
        // repeated float additions.
        if (interpolateSteps == 0) {
            speedChanging = false;
            speedStep = 0f;
            currentSpeed = targetSpeed;
        } else if (currentSpeed < targetSpeed) {
            currentSpeed = currentSpeed + speedStep;
            interpolateSteps--;
        } else if (currentSpeed > targetSpeed) {
            currentSpeed = currentSpeed - speedStep;
            interpolateSteps--;
        }
    }

    /**
     * Leaves the speed at whatever value the ramp has reached.
     */
    public void abortChangingSpeed() {
        if (speedChanging) {
            speedChanging = false;
            interpolateSteps = 0;
            speedStep = 0f;
            targetSpeed = currentSpeed;
        }
    }

    public boolean isSpeedChanging() {
        return speedChanging;
    }

    public int getTextureCount() {
        return textureCount;
    }

}
