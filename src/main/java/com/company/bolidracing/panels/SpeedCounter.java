/*
 * Shows a speed icon followed by a label of the speed and the localized speedUnit text, which
 * setSpeed rewrites in the same format.
 */
package com.company.bolidracing.panels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;

public class SpeedCounter extends Group {

    private final I18NBundle i18NBundle;
    private final Label counterLabel;

    public SpeedCounter(I18NBundle i18NBundle, Skin skin, int speed) {
        this.i18NBundle = i18NBundle;

        Image speedImage = new Image(skin.getDrawable("speed"));
        addActor(speedImage);

        counterLabel = new Label(String.valueOf(speed) + " " + i18NBundle.get("speedUnit"), skin, "red-large-aln");
        // Label sits right of the icon at y = 3/8 of its height minus 3, for example 21 for a
        // 64-high icon.
        counterLabel.setPosition(speedImage.getWidth(), speedImage.getHeight() / 2 * 0.75f - 3);
        addActor(counterLabel);

        // Size uses the label's starting width; setSpeed does not update it.
        setSize(speedImage.getWidth() + counterLabel.getWidth(), speedImage.getHeight());
    }

    public void setSpeed(int speed) {
        counterLabel.setText(String.valueOf(speed) + " " + i18NBundle.get("speedUnit"));
    }
}
