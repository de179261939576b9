/*
 * Shows race progress as a miniature bolid slid along a 300-wide bar, choosing the miniature by
 * bolid type.
 */
package com.company.bolidracing.panels;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.company.bolidracing.utils.BolidType;

public class ProgressBar extends Group {
    private final Image bolidMini;

    public ProgressBar(BolidType bolidType, Skin skin) {
        setSize(300, 30);
        // One-pixel borders let the bar stretch to 300x8 without distorting its edges.
        NinePatch progressBarPatch = new NinePatch(skin.getRegion("progress_bar"), 1, 1, 1, 1);
        Image progressBar = new Image(progressBarPatch);
        // y = 11 centres the 8-high bar in the 30-high group (11 + 8 + 11).
        progressBar.setPosition(0, 11);
        progressBar.setSize(300, 8);
        addActor(progressBar);

        switch (bolidType) {
            case B1:
                bolidMini = new Image(skin.getDrawable("b1_bolid_mini"));
                break;
            case B2:
                bolidMini = new Image(skin.getDrawable("b2_bolid_mini"));
                break;
            case B3:
                bolidMini = new Image(skin.getDrawable("b3_bolid_mini"));
                break;
            case B4:
                bolidMini = new Image(skin.getDrawable("b4_bolid_mini"));
                break;
            case B5:
                bolidMini = new Image(skin.getDrawable("b5_bolid_mini"));
                break;
            default:
                // Any other type gets an image with no drawable.
                bolidMini = new Image();
        }
        bolidMini.setPosition(-4, 0);
        addActor(bolidMini);
    }

    public void updateProgress(float percentage) {
        if (percentage > 1)
            percentage = 1;
        // Fractions above 1 are cut to 1; starting from x = -4 at zero, 0.5 gives 124 and places
        // the miniature at x = 120, and 1 places it at 244.
        float progressBarWidth = percentage * 248;
        bolidMini.setX(-4f + progressBarWidth);
    }
}
