/*
 * Swaps between a boost-on and a boost-off image with a shrink-and-grow animation around the
 * group's centre; boostActive records the last requested state, so repeating the same setter does
 * nothing.
 */
package com.company.bolidracing.panels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class BoostBar extends Group {

    private Image boostOnImage;
    private Image boostOffImage;
    private boolean boostActive;

    public BoostBar(Skin skin) {
        boostOnImage = new Image(skin.getDrawable("boost_on"));
        boostOffImage = new Image(skin.getDrawable("boost_off"));

        setSize(boostOffImage.getWidth(), boostOffImage.getHeight());
        // Origin at the centre so the scale actions shrink and grow the bar about its middle.
        setOrigin(Align.center);

        addActor(boostOffImage);
        boostActive = false;
    }

    public void setBoostON() {
        if (!boostActive) {
            // Scale goes from 1 to 0 over 0.5 s, the images are swapped while invisible, then
            // scale returns to 1 over 0.5 s; boostActive flips at once rather than when the swap
            // happens.
            addAction(Actions.sequence(Actions.scaleBy(-1, -1, 0.5f, Interpolation.swingIn), Actions.run(new Runnable() {
                @Override
                public void run() {
                    removeActor(boostOffImage);
                    addActor(boostOnImage);
                }
            }), Actions.scaleBy(1, 1, 0.5f, Interpolation.swingOut)));
            boostActive = true;
        }
    }

    public void setBoostOFF() {
        if (boostActive) {
            addAction(Actions.sequence(Actions.scaleBy(-1, -1, 0.5f, Interpolation.swingIn), Actions.run(new Runnable() {
                @Override
                public void run() {
                    removeActor(boostOnImage);
                    addActor(boostOffImage);
                }
            }), Actions.scaleBy(1, 1, 0.5f, Interpolation.swingOut)));
            boostActive = false;
        }
    }
}
