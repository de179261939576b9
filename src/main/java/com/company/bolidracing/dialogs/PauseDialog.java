/*
 * Builds the fixed-size modal shown while a race is paused, with a centered localized "paused"
 * label and home, restart and continue image buttons. The constructor stores the bundle and skin,
 * then initialize uses them to build the label and to look up up and down drawables for each
 * button. setObject binds each button to a BUTTON value that the dialog reports when it is
 * clicked. show starts the dialog fully transparent, fades it in over 0.4 seconds and centers it
 * on the stage.
 */
package com.company.bolidracing.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

public class PauseDialog extends Dialog {
    /**
     * Values the Dialog hands to result() when the matching image button is clicked.
     */
    public enum BUTTON {HOME, RESTART, CONTINUE}

    private final I18NBundle i18NBundle;
    private final Skin skin;

    public PauseDialog(final I18NBundle i18NBundle, final Skin skin) {
        super("", skin, "pause-dialog");

        /* set resources field */
        this.i18NBundle = i18NBundle;
        this.skin = skin;

        /* initialize the view */
        initialize();
    }

    private void initialize() {
        pad(90, 90, 90, 90);

        setModal(true);
        // Modal so taps outside the dialog do not reach the game actors behind it.
        setMovable(false);
        setResizable(false);

        // paused label
        Label pausedLabel = new Label(i18NBundle.get("paused"), skin, "turbo-large-aln");
        pausedLabel.setAlignment(Align.center);
        getContentTable().add(pausedLabel);

        // home button
        ImageButtonStyle homeButtonStyle = new ImageButtonStyle();
        homeButtonStyle.up = skin.getDrawable("home_button_up");
        // Each button swaps to its down drawable while pressed and back to up on release.
        homeButtonStyle.down = skin.getDrawable("home_button_down");
        ImageButton homeButton = new ImageButton(homeButtonStyle);
        // Buttons run left to right in the order added, 40 units apart; the last one needs no
        // right spacing.
        getButtonTable().add(homeButton).spaceRight(40);
        setObject(homeButton, BUTTON.HOME);

        // restart button
        ImageButtonStyle restartButtonStyle = new ImageButtonStyle();
        restartButtonStyle.up = skin.getDrawable("restart_button_up");
        restartButtonStyle.down = skin.getDrawable("restart_button_down");
        ImageButton restartButton = new ImageButton(restartButtonStyle);
        getButtonTable().add(restartButton).spaceRight(40);
        setObject(restartButton, BUTTON.RESTART);

        // continue button
        ImageButtonStyle continueButtonStyle = new ImageButtonStyle();
        continueButtonStyle.up = skin.getDrawable("continue_button_up");
        continueButtonStyle.down = skin.getDrawable("continue_button_down");
        ImageButton continueButton = new ImageButton(continueButtonStyle);
        getButtonTable().add(continueButton);
        setObject(continueButton, BUTTON.CONTINUE);
    }

    @Override
    public float getPrefWidth() {
        // Fixed preferred size independent of content; show centers using it.
        return 474;
    }

    @Override
    public float getPrefHeight() {
        return 358;
    }

    @Override
    public Dialog show(Stage stage) {
        // Alpha is zeroed first because fadeIn animates from the current alpha up to 1.
        setColor(getColor().r, getColor().g, getColor().b, 0); //set alpha value to 0
        show(stage, Actions.fadeIn(0.4f, Interpolation.fade)); //fade in
        // Placed after show, which packs the dialog to its preferred size; a 1280x720 stage gives
        // x = (1280-474)/2 = 403 and y = (720-358)/2 = 181.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        return this;
    }
}
