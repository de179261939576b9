/*
 * Builds the fixed-size modal prompting the player to sign in, with a localized title and info
 * label stacked in the content area and sign-in and home image buttons. The constructor stores the
 * bundle and skin, then initialize uses them for the labels and the up and down drawables of each
 * button. setObject binds each button to a BUTTON value the dialog reports when it is clicked.
 * show fades the dialog in from full transparency and centers it on the stage.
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

public class SignInDialog extends Dialog {
    /**
     * Values the Dialog hands to result() when the matching image button is clicked.
     */
    public enum BUTTON {SIGN_IN, HOME}

    private final I18NBundle i18NBundle;
    private final Skin skin;

    public SignInDialog(final I18NBundle i18NBundle, final Skin skin) {
        super("", skin, "signin-dialog");

        /* set resources field */
        this.i18NBundle = i18NBundle;
        this.skin = skin;

        /* initialize the view */
        initialize();
    }

    private void initialize() {
        pad(90, 90, 90, 90);

        setModal(true);
        setMovable(false);
        setResizable(false);

        // sign in title label
        Label googlePlusSignInLabel = new Label(i18NBundle.get("googlePlusSignIn"), skin, "red-large-aln");
        googlePlusSignInLabel.setAlignment(Align.center);

        // sign in info label
        Label signInInfoLabel = new Label(i18NBundle.get("signInInfo"), skin, "turbo-medium-aln");
        signInInfoLabel.setAlignment(Align.center);

        // content table
        getContentTable().add(googlePlusSignInLabel).height(50).row();
        getContentTable().add(signInInfoLabel);

        // sign in button
        ImageButtonStyle signInButtonStyle = new ImageButtonStyle();
        signInButtonStyle.up = skin.getDrawable("signin_button_up");
        signInButtonStyle.down = skin.getDrawable("signin_button_down");
        ImageButton signInButton = new ImageButton(signInButtonStyle);
        // A 150-unit gap separates the sign-in button on the left from the home button added after
        // it.
        getButtonTable().add(signInButton).spaceRight(150);
        setObject(signInButton, BUTTON.SIGN_IN);

        // home button
        ImageButtonStyle homeButtonStyle = new ImageButtonStyle();
        homeButtonStyle.up = skin.getDrawable("home_button_up");
        homeButtonStyle.down = skin.getDrawable("home_button_down");
        ImageButton homeButton = new ImageButton(homeButtonStyle);
        getButtonTable().add(homeButton);
        setObject(homeButton, BUTTON.HOME);
    }

    @Override
    public float getPrefWidth() {
        // Fixed preferred size independent of the label text; show centers using it.
        return 552;
    }

    @Override
    public float getPrefHeight() {
        return 411;
    }

    @Override
    public Dialog show(Stage stage) {
        // Alpha is zeroed first since fadeIn animates from the current alpha up to 1.
        setColor(getColor().r, getColor().g, getColor().b, 0); //set alpha value to 0
        show(stage, Actions.fadeIn(0.4f, Interpolation.fade)); //fade in
        // Done after show, which packs the dialog to its preferred size; a 1280x720 stage gives x
        // = (1280-552)/2 = 364 and y = Math.round(154.5) = 155.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        return this;
    }
}
