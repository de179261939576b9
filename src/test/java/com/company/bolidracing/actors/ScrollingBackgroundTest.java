/*
 * Unit tests for the road's speed ramp and texture count, and for the finish line that follows the
 * road. They run without an application: natives are loaded, and the stubbed GL and a mock
 * Graphics are set by hand so that a 4 by 4 texture can be built. Every act call is made directly
 * with a chosen delta, and the road starts at speed 1.
 */
package com.company.bolidracing.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.company.bolidracing.HeadlessGame;

import org.junit.Before;
import org.junit.Test;

public class ScrollingBackgroundTest {
    private ScrollingBackground road;

    @Before
    public void road() {
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = HeadlessGame.stubGL();
        Gdx.graphics = new MockGraphics();
        road = new ScrollingBackground(new Texture(new Pixmap(4, 4, Pixmap.Format.RGBA8888)), 1);
    }

    @Test
    public void speedRampsInEqualStepsThenSettles() {
        // The ramp counts calls to act, not time: going from 1 to 3 in 4 steps adds (3 − 1) / 4 =
        // 0.5 per act, giving 1.5, 2, 2.5 and then 3, even with a delta of 0.
        road.changeSpeed(3, 4);
        for (float speed : new float[]{1.5f, 2, 2.5f, 3}) {
            road.act(0);
            assertEquals(speed, road.getCurrentSpeed(), 0.0001f);
        }
        // Reaching the target speed doesn't end the ramp; only the act after it clears the flag.
        assertTrue(road.isSpeedChanging());
        road.act(0);
        assertFalse(road.isSpeedChanging());
        assertEquals(3, road.getCurrentSpeed(), 0f);

        road.changeSpeed(1, 2);
        road.act(0);
        // A speed set by hand in the middle of a ramp ends the ramp and keeps that speed on the
        // next act.
        road.setCurrentSpeed(0.5f);
        road.act(0);
        assertFalse(road.isSpeedChanging());
        assertEquals(0.5f, road.getCurrentSpeed(), 0f);
    }

    @Test
    public void eachFullScrollCountsOneTexture() {
        // At speed 1, 0.6 s is less than one full scroll and 1.2 s passes one; at speed 2, one
        // more second passes two, for a total of 3.
        road.act(0.6f);
        assertEquals(0, road.getTextureCount());
        road.act(0.6f);
        assertEquals(1, road.getTextureCount());
        road.setCurrentSpeed(2);
        road.act(0.5f);
        road.act(0.5f);
        assertEquals(3, road.getTextureCount());
    }

    @Test
    public void theFinishLineWaitsOffScreenThenScrollsWithTheRoad() {
        BaseDrawable stripe = new BaseDrawable();
        stripe.setMinWidth(24);
        stripe.setMinHeight(540);
        FinishLine finishLine = new FinishLine(stripe, road);
        // Not finishing yet, so half a second leaves it at x = 960.
        finishLine.act(0.5f);
        assertEquals(960, finishLine.getX(), 0f);
        assertEquals(960, finishLine.getBounds().x, 0f);

        finishLine.setFinishing(true);
        road.setCurrentSpeed(0.5f);
        // Moves 960 × 0.5 × 0.5 = 240 px, from 960 to 720; the bounds follow it and keep the
        // drawable's size.
        finishLine.act(0.5f);
        assertEquals(720, finishLine.getX(), 0f);
        assertEquals(720, finishLine.getBounds().x, 0f);
        assertEquals(24, finishLine.getBounds().width, 0f);
        assertEquals(540, finishLine.getBounds().height, 0f);
    }
}
