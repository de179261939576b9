/*
 * Builds the modal end-of-race summary showing times, an optional speed upgrade and an optional
 * unlocked bolid, plus home, share and restart image buttons. The constructor copies all race
 * results into final fields before initialize runs, since initialize reads them to choose and fill
 * the rows. Layout depends on comparing the run time with the stored best: one branch shows both
 * times, the other announces a new best. Each button is bound to a BUTTON value via setObject, and
 * show fades the fixed-size dialog in and centers it on the stage.
 */
package com.company.bolidracing.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.company.bolidracing.utils.BolidType;
import com.company.bolidracing.utils.Constants;
import com.company.bolidracing.utils.Helper;

public class FinishDialog extends Dialog {
    /**
     * Values the Dialog hands to result() when the matching image button is clicked.
     */
    public enum BUTTON {HOME, SHARE, RESTART}

    private final I18NBundle i18NBundle;
    private final Skin skin;
    private final float bolidSpeed;
    private final long bolidTime;
    private final long bolidBest;
    /**
     * Null when no bolid was unlocked by this race; initialize then omits the unlock row.
     */
    private final BolidType unlockedBolidType;
    private final boolean bolidUpgraded;

    public FinishDialog(final I18NBundle i18NBundle, final Skin skin, final float bolidSpeed,
                        final long bolidTime, final long bolidBest, final BolidType unlockedBolidType,
                        final boolean bolidUpgraded) {
        super("", skin, "finish-dialog");

        /* set resources field */
        this.i18NBundle = i18NBundle;
        this.skin = skin;
        this.bolidSpeed = bolidSpeed;
        this.bolidTime = bolidTime;
        this.bolidBest = bolidBest;
        this.unlockedBolidType = unlockedBolidType;
        this.bolidUpgraded = bolidUpgraded;

        /* initialize the view */
        initialize();
    }

    private void initialize() {
        pad(89, 80, 80, 80);

        setModal(true);
        setMovable(false);
        setResizable(false);

        // finish label and icons
        Image stopwatchImage1 = new Image(skin.getDrawable("stopwatch_dialog"), Scaling.fit);
        // Two separate images are needed because a scene2d actor has only one parent; adding the
        // same Image to a second table would remove it from the first.
        Image stopwatchImage2 = new Image(skin.getDrawable("stopwatch_dialog"), Scaling.fit);
        Image speedImage = new Image(skin.getDrawable("speed_dialog"), Scaling.fit);
        Label bolidTimeLabel = new Label(Helper.longToGameTimeFormat(bolidTime), skin, "red-large-aln");
        Label bolidBestLabel = new Label(Helper.longToGameTimeFormat(bolidBest), skin, "red-large-aln");
        // The converted speed is summed with Constants.GAME_SPEED_TO_UPGRADE inside the
        // parentheses before the space and localized unit are appended.
        Label bolidSpeedLabel = new Label((Helper.codeSpeedToGameSpeed(bolidSpeed) + Constants.GAME_SPEED_TO_UPGRADE) + " " +
                i18NBundle.get("speedUnit"), skin, "turbo-medium-aln");
        Table contentTable = getContentTable();
        // Defaults apply only to cells added after this call, so every row below gets 5 units of
        // spacing.
        contentTable.defaults().space(5);
        // Shows "your time" and "your best" when a best exists and this run did not beat it, e.g.
        // time 65000 with best 62000; a faster time such as 60000, or a best of 0 meaning none
        // recorded, takes the else branch as a new best.
        if (bolidTime >= bolidBest && bolidBest != 0) {
            // finish label
            contentTable.row().height(37);
            // The content table is three columns wide, so full-width rows span 3 and the other
            // rows fill exactly three cells to keep columns aligned.
            contentTable.add(i18NBundle.get("finish"), "turbo-large-aln").colspan(3);

            // bolid time row
            Table bolidTimeWidget = new Table(skin);
            bolidTimeWidget.add(i18NBundle.get("yourTime"), "turbo-medium-aln").padRight(5).align(Align.right);
            bolidTimeWidget.add(stopwatchImage1).padRight(5).align(Align.right);
            bolidTimeWidget.add(bolidTimeLabel).align(Align.left);

            contentTable.row().height(37);
            contentTable.add(bolidTimeWidget).colspan(3);

            // bolid best row
            Table bestTimeWidget = new Table(skin);
            bestTimeWidget.add(i18NBundle.get("yourBest"), "turbo-medium-aln").padRight(5).align(Align.right);
            bestTimeWidget.add(stopwatchImage2).padRight(5).align(Align.right);
            bestTimeWidget.add(bolidBestLabel).align(Align.left);

            contentTable.row().height(37);
            contentTable.add(bestTimeWidget).colspan(3);

            // bolid upgrade row
            if (bolidUpgraded) {
                contentTable.row().height(37);
                contentTable.add(i18NBundle.get("speedUpgraded"), "turbo-medium-aln").padRight(5)
                        .align(Align.right);
                contentTable.add(speedImage).padRight(5).align(Align.right);
                contentTable.add(bolidSpeedLabel).align(Align.left);
            }

            // bolid unlock row
            if (unlockedBolidType != null) {
                contentTable.row().height(37);
                contentTable.add(i18NBundle.get("bolidUnlocked"), "turbo-medium-aln")
                        .padRight(5).align(Align.right).colspan(2);
                Image unlockedBolidImage;
                switch (unlockedBolidType) {
                    case B2:
                        unlockedBolidImage = new Image(skin.getDrawable("b2_bolid"), Scaling.fit);
                        break;
                    case B3:
                        unlockedBolidImage = new Image(skin.getDrawable("b3_bolid"), Scaling.fit);
                        break;
                    case B4:
                        unlockedBolidImage = new Image(skin.getDrawable("b4_bolid"), Scaling.fit);
                        break;
                    case B5:
                        unlockedBolidImage = new Image(skin.getDrawable("b5_bolid"), Scaling.fit);
                        break;
                    // Any other type gets an empty Image so the row keeps its third cell.
                    default:
                        unlockedBolidImage = new Image();
                        break;
                }
                contentTable.add(unlockedBolidImage).padRight(5).align(Align.left);
            }
        } else {
            // finish label
            contentTable.row().height(37);
            contentTable.add(i18NBundle.get("finish"), "turbo-large-aln").colspan(3);

            contentTable.row().height(37);
            // In this branch only the current run's time is shown, under the new-best heading,
            // using stopwatchImage1 and bolidTimeLabel; the second stopwatch and best label go
            // unused.
            contentTable.add(i18NBundle.get("newBest"), "red-medium-aln").colspan(3);

            // bolid best row
            Table bestTimeWidget = new Table(skin);
            bestTimeWidget.add(stopwatchImage1).padRight(5).align(Align.right);
            bestTimeWidget.add(bolidTimeLabel).align(Align.left);

            contentTable.row().height(37);
            contentTable.add(bestTimeWidget).colspan(3);

            // bolid upgrade row
            if (bolidUpgraded) {
                contentTable.row().height(37);
                contentTable.add(i18NBundle.get("speedUpgraded"), "turbo-medium-aln").padRight(5)
                        .align(Align.right);
                contentTable.add(speedImage).padRight(5).align(Align.right);
                contentTable.add(bolidSpeedLabel).align(Align.left);
            }

            // bolid unlock row
            if (unlockedBolidType != null) {
                contentTable.row().height(37);
                contentTable.add(i18NBundle.get("bolidUnlocked"), "turbo-medium-aln")
                        .padRight(5).align(Align.right).colspan(2);
                Image unlockedBolidImage;
                switch (unlockedBolidType) {
                    case B2:
                        unlockedBolidImage = new Image(skin.getDrawable("b2_bolid"), Scaling.fit);
                        break;
                    case B3:
                        unlockedBolidImage = new Image(skin.getDrawable("b3_bolid"), Scaling.fit);
                        break;
                    case B4:
                        unlockedBolidImage = new Image(skin.getDrawable("b4_bolid"), Scaling.fit);
                        break;
                    case B5:
                        unlockedBolidImage = new Image(skin.getDrawable("b5_bolid"), Scaling.fit);
                        break;
                    default:
                        unlockedBolidImage = new Image();
                        break;
                }
                contentTable.add(unlockedBolidImage).padRight(5).align(Align.left);
            }
        }
        // Pins the rows to the top of the content area rather than centering them vertically
        // within the fixed height.
        contentTable.align(Align.top);

        // home button
        ImageButtonStyle homeButtonStyle = new ImageButtonStyle();
        homeButtonStyle.up = skin.getDrawable("home_button_up");
        homeButtonStyle.down = skin.getDrawable("home_button_down");
        ImageButton homeButton = new ImageButton(homeButtonStyle);
        // Buttons are placed left to right in the order added, 75 units apart.
        getButtonTable().add(homeButton).spaceRight(75);
        setObject(homeButton, BUTTON.HOME);

        // share button
        ImageButtonStyle shareButtonStyle = new ImageButtonStyle();
        shareButtonStyle.up = skin.getDrawable("share_button_up");
        shareButtonStyle.down = skin.getDrawable("share_button_down");
        ImageButton shareButton = new ImageButton(shareButtonStyle);
        getButtonTable().add(shareButton).spaceRight(75);
        setObject(shareButton, BUTTON.SHARE);

        // restart button
        ImageButtonStyle restartButtonStyle = new ImageButtonStyle();
        restartButtonStyle.up = skin.getDrawable("restart_button_up");
        restartButtonStyle.down = skin.getDrawable("restart_button_down");
        ImageButton restartButton = new ImageButton(restartButtonStyle);
        getButtonTable().add(restartButton);
        setObject(restartButton, BUTTON.RESTART);
    }

    @Override
    public float getPrefWidth() {
        return 621;
    }

    @Override
    public float getPrefHeight() {
        // Fixed preferred size regardless of how many rows were built; show uses it when
        // centering.
        return 456;
    }

    @Override
    public Dialog show(Stage stage) {
        // Alpha starts at 0 so the following fadeIn, which animates toward 1, is visible.
        setColor(getColor().r, getColor().g, getColor().b, 0); //set alpha value to 0
        show(stage, Actions.fadeIn(0.4f, Interpolation.fade)); //fade in
        // Centering follows show because show packs the dialog to its preferred size; on a
        // 1280x720 stage x = (1280-621)/2 = 329.5, rounded to 330, and y = (720-456)/2 = 132.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        return this;
    }
}
