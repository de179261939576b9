/*
 * Shows a stopwatch icon beside a time label that callers fill with preformatted text, and can
 * blink the label while recording when the blinking ends.
 */
package com.company.bolidracing.panels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Scaling;

public class TimeCounter extends Group {

    private final Label counterLabel;
    private boolean animationDone;

    public TimeCounter(Skin skin) {
        Image timeImage = new Image(skin.getDrawable("stopwatch"), Scaling.fit);
        addActor(timeImage);

        counterLabel = new Label("0:00,00", skin, "red-large-aln");
        counterLabel.setPosition(timeImage.getWidth(), timeImage.getHeight() / 2 * 0.75f - 3);
        addActor(counterLabel);

        // Width comes from the starting text "0:00,00"; setTime does not resize the group.
        setSize(timeImage.getWidth() + counterLabel.getWidth(), timeImage.getHeight());
    }

    public void startBlinkingAnimation() {
        // Four rounds of 0.25 s hidden and 0.25 s shown take 2 s, after which animationDone is
        // set.
        counterLabel.addAction(Actions.sequence(
                Actions.repeat(4, Actions.sequence(Actions.hide(), Actions.delay(0.25f), Actions.show(), Actions.delay(0.25f))),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing resets this flag, so after the first blink ends isAnimationDone
                        // stays true.
                        animationDone = true;
                    }
                })));
    }

    public void setTime(String time) {
        counterLabel.setText(time);
    }

    public boolean isAnimationDone() {
        return animationDone;
    }
}
