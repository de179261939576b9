/*
 * Builds a fixed-size modal prompt asking the player to confirm leaving, with a centered localized
 * message above yes and no text buttons. The constructor stores the bundle and skin before calling
 * initialize, because initialize reads both for text, fonts and colors. Each button is bound to a
 * BUTTON value through setObject, so a click reports that value to the dialog's result handling.
 * show fades the dialog in from full transparency and centers it on the stage.
 */
package com.company.bolidracing.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

public class ExitDialog extends Dialog {
    /**
     * Values the Dialog hands to result() when the matching button is clicked.
     */
    public enum BUTTON {YES, NO}

    private final I18NBundle i18NBundle;
    private final Skin skin;

    public ExitDialog(final I18NBundle i18NBundle, final Skin skin) {
        super("", skin, "exit-dialog");

        /* set resources field */
        this.i18NBundle = i18NBundle;
        this.skin = skin;

        /* initialize the view */
        initialize();
    }

    private void initialize() {
        pad(80, 80, 80, 80);

        // Modal so touches outside the dialog do not reach actors behind it; it also cannot be
        // dragged or resized by the player.
        setModal(true);
        setMovable(false);
        setResizable(false);

        // exit prompt label
        Label exitPromptLabel = new Label(i18NBundle.get("exitPrompt"), skin, "red-large-aln");
        exitPromptLabel.setAlignment(Align.center);
        getContentTable().add(exitPromptLabel);

        // yes button
        TextButtonStyle yesButtonStyle = new TextButtonStyle();
        yesButtonStyle.font = skin.getFont("large-alcdnova-font");
        yesButtonStyle.fontColor = skin.getColor("white");
        yesButtonStyle.downFontColor = skin.getColor("gainsboro");
        TextButton yesButton = new TextButton(i18NBundle.get("yes"), yesButtonStyle);
        // Buttons appear left to right in the order they are added; spaceRight(100) leaves 100
        // units between yes and no.
        getButtonTable().add(yesButton).spaceRight(100);
        setObject(yesButton, BUTTON.YES);

        // no button
        TextButtonStyle noButtonStyle = new TextButtonStyle();
        noButtonStyle.font = skin.getFont("large-alcdnova-font");
        noButtonStyle.fontColor = skin.getColor("white");
        noButtonStyle.downFontColor = skin.getColor("gainsboro");
        TextButton noButton = new TextButton(i18NBundle.get("no"), noButtonStyle);
        getButtonTable().add(noButton);
        setObject(noButton, BUTTON.NO);
    }

    @Override
    public float getPrefWidth() {
        // Fixed preferred size, independent of the label and button sizes; show relies on it when
        // centering.
        return 452;
    }

    @Override
    public float getPrefHeight() {
        return 311;
    }

    @Override
    public Dialog show(Stage stage) {
        // fadeIn animates alpha from its current value up to 1, so alpha is zeroed first or the
        // dialog would appear at once with no visible fade.
        setColor(getColor().r, getColor().g, getColor().b, 0); //set alpha value to 0
        show(stage, Actions.fadeIn(0.4f, Interpolation.fade)); //fade in
        // Centering runs after show, which packs the dialog to its preferred size; on a 1280x720
        // stage x = (1280-452)/2 = 414 and y = Math.round(204.5) = 205.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        return this;
    }
}
