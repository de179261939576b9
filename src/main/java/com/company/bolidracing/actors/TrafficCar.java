/*
 * Oncoming car actor that slides left at speed times 100 units per second, drawn with one of seven
 * random skin regions. It can carry a pulsing N2O image that is not a stage child: the car calls
 * its act and draw itself and moves it to follow every frame. collide stops the car and plays a
 * one second fade with a spin and drift, after which the car removes itself from its parent.
 */
package com.company.bolidracing.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class TrafficCar extends Actor {

    /**
     * Zero until setSpeed is called, so a new car stands still.
     */
    private float speed;
    private boolean haveN2O;
    private Rectangle bounds;
    private TextureRegion trafficCar;
    private Image n2o;

    public TrafficCar(Skin skin, float x, float y, boolean haveN2O) {
        bounds = new Rectangle();
        // MathUtils.random(1, 7) includes both ends, so the skin must hold regions numbered 1
        // through 7.
        trafficCar = new TextureRegion(skin.getRegion(MathUtils.random(1, 7) + "_traffic_car"));
        setSize(trafficCar.getRegionWidth(), trafficCar.getRegionHeight());
        // y is taken as the lane center, and the car is offset down by half its height.
        setPosition(x, y - getHeight() / 2f);

        n2o = new Image(skin.getDrawable("n2o"));
        this.haveN2O = haveN2O;
        if (haveN2O) {
            n2o.setOrigin(Align.center);
            n2o.setColor(n2o.getColor().r, n2o.getColor().g, n2o.getColor().b, 1f);
            // Centers the image horizontally on the car, 18 units below its y.
            n2o.setPosition(getX() + getWidth() / 2f - n2o.getWidth() / 2f, getY() - 18f);
            // Pulses forever: over half a second it fades out while shrinking by a quarter, then
            // over the next half second it returns.
            n2o.addAction(Actions.forever(Actions.sequence(
                    Actions.parallel(Actions.alpha(0f, 0.5f), Actions.scaleBy(-0.25f, -0.25f, 0.5f)),
                    Actions.parallel(Actions.alpha(1f, 0.5f), Actions.scaleBy(0.25f, 0.25f, 0.5f)))));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Uses the actor's own color so that the fadeOut from collide shows in the car's alpha.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a);
        batch.draw(trafficCar, getX(), getY(),
                getWidth() / 2f, getHeight() / 2f, getWidth(), getHeight(), 1f, 1f, getRotation());
        if (haveN2O) n2o.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // At speed 2 and delta 0.016 the car moves 3.2 units left this frame.
        setX(getX() - speed * 100 * delta);
        updateBounds();
        n2o.act(delta);
        n2o.setPosition(getX() + getWidth() / 2f - n2o.getWidth() / 2f, getY() - 18f);
    }

    private void updateBounds() {
        bounds.set(getX() + 9, getY() + 9, getWidth() - 18, getHeight() - 18);
    }

    /**
     * The fade and the chosen tumble run together for one second, and the tumble ends with
     * removeActor. REAR drifts forward (+x), the FRONT cases drift back (-x), the RIGHT cases
     * drift +y and the LEFT cases -y. Speed is set to zero so that act's own leftward motion no
     * longer adds to the drift.
     */
    public void collide(Collision collision) {
        speed = 0f;
        addAction(Actions.fadeOut(1f));
        switch (collision) {
            case REAR: {
                addAction(Actions.sequence(
                        Actions.parallel(Actions.rotateBy(360f, 1f), Actions.moveBy(100f, 0f, 1f)),
                        Actions.removeActor()));
                break;
            }
            case REAR_RIGHT: {
                addAction(Actions.sequence(
                        Actions.parallel(Actions.rotateBy(-360f, 1f), Actions.moveBy(100f, 100f, 1f)),
                        Actions.removeActor()));
                break;
            }
            case REAR_LEFT: {
                addAction(Actions.sequence(
                        Actions.parallel(Actions.rotateBy(360f, 1f), Actions.moveBy(100f, -100f, 1f)),
                        Actions.removeActor()));
                break;
            }
            case FRONT_RIGHT: {
                addAction(Actions.sequence(
                        Actions.parallel(Actions.rotateBy(360f, 1f), Actions.moveBy(-100f, 100f, 1f)),
                        Actions.removeActor()));
                break;
            }
            case FRONT_LEFT: {
                addAction(Actions.sequence(
                        Actions.parallel(Actions.rotateBy(-360f, 1f), Actions.moveBy(-100f, -100f, 1f)),
                        Actions.removeActor()));
                break;
            }
        }
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Image getN2OImage() {
        return n2o;
    }

    public boolean isHaveN2O() {
        return haveN2O;
    }

    public void setHaveN2O(boolean haveN2O) {
        this.haveN2O = haveN2O;
    }

    public enum Collision {REAR, REAR_RIGHT, REAR_LEFT, FRONT_RIGHT, FRONT_LEFT}


}
