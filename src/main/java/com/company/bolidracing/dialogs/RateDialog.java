/*
 * Builds the fixed-size modal asking the player to rate the game, with a localized heading, four
 * info lines and never, rate and later text buttons. The constructor stores the bundle and skin
 * before initialize builds rows and button styles from them. setObject binds each button to a
 * BUTTON value that the dialog reports on click. Unlike the other dialogs here, show waits 0.4
 * seconds before fading in, then centers the dialog on the stage.
 */
package com.company.bolidracing.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;

public class RateDialog extends Dialog {
    /**
     * Values the Dialog hands to result() when the matching text button is clicked.
     */
    public enum BUTTON {NEVER, RATE, LATER}

    private final I18NBundle i18NBundle;
    private final Skin skin;

    public RateDialog(final I18NBundle i18NBundle, final Skin skin) {
        super("", skin, "rate-dialog");

        /* set resources field */
        this.i18NBundle = i18NBundle;
        this.skin = skin;

        /* initialize the view */
        initialize();
    }

    private void initialize() {
        // Bottom padding of 105 is larger than the other sides, leaving more room under the
        // buttons.
        pad(89, 80, 105, 80);

        setModal(true);
        setMovable(false);
        setResizable(false);

        // dialog info
        Table contentTable = getContentTable();
        // Defaults apply to cells added afterwards, so each of the five single-column rows gets 5
        // units of spacing and a fixed height of 37.
        contentTable.defaults().space(5);
        contentTable.row().height(37);
        contentTable.add(i18NBundle.get("rateGame"), "red-large-aln");
        contentTable.row().height(37);
        contentTable.add(i18NBundle.get("rateInfo1"), "turbo-medium-aln");
        contentTable.row().height(37);
        contentTable.add(i18NBundle.get("rateInfo2"), "turbo-medium-aln");
        contentTable.row().height(37);
        contentTable.add(i18NBundle.get("rateInfo3"), "turbo-medium-aln");
        contentTable.row().height(37);
        contentTable.add(i18NBundle.get("rateInfo4"), "turbo-medium-aln");
        // Pins the text rows to the top of the content area instead of centering them vertically.
        contentTable.align(Align.top);

        // never button
        TextButtonStyle neverButtonStyle = new TextButtonStyle();
        neverButtonStyle.font = skin.getFont("large-alcdnova-font");
        // Each button has its own font color while all share the same font and pressed color.
        neverButtonStyle.fontColor = skin.getColor("red");
        neverButtonStyle.downFontColor = skin.getColor("gainsboro");
        TextButton neverButton = new TextButton(i18NBundle.get("never"), neverButtonStyle);
        // Buttons run left to right in the order added, 35 units apart.
        getButtonTable().add(neverButton).spaceRight(35);
        setObject(neverButton, BUTTON.NEVER);

        // rate button
        TextButtonStyle rateButtonStyle = new TextButtonStyle();
        rateButtonStyle.font = skin.getFont("large-alcdnova-font");
        rateButtonStyle.fontColor = skin.getColor("kelly-green");
        rateButtonStyle.downFontColor = skin.getColor("gainsboro");
        TextButton rateButton = new TextButton(i18NBundle.get("rate"), rateButtonStyle);
        getButtonTable().add(rateButton).spaceRight(35);
        setObject(rateButton, BUTTON.RATE);

        // later button
        TextButtonStyle laterButtonStyle = new TextButtonStyle();
        laterButtonStyle.font = skin.getFont("large-alcdnova-font");
        laterButtonStyle.fontColor = skin.getColor("white");
        laterButtonStyle.downFontColor = skin.getColor("gainsboro");
        TextButton laterButton = new TextButton(i18NBundle.get("later"), laterButtonStyle);
        getButtonTable().add(laterButton);
        setObject(laterButton, BUTTON.LATER);
    }

    @Override
    public float getPrefWidth() {
        // Fixed preferred size independent of the text; show centers using it.
        return 621;
    }

    @Override
    public float getPrefHeight() {
        return 456;
    }

    @Override
    public Dialog show(Stage stage) {
        // Alpha must be 0 first because fadeIn animates from the current alpha up to 1.
        setColor(getColor().r, getColor().g, getColor().b, 0); //set alpha value to 0
        // The dialog is added to the stage at once but stays invisible during the 0.4 second
        // delay, reaching full opacity 0.8 seconds after show is called; being modal, it already
        // blocks touches behind it while invisible.
        show(stage, Actions.sequence(Actions.delay(0.4f),
                Actions.fadeIn(0.4f, Interpolation.fade)));
        // Centering follows show, which packs the dialog to its preferred size; a 1280x720 stage
        // gives x = Math.round(329.5) = 330 and y = 132.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        return this;
    }
}
