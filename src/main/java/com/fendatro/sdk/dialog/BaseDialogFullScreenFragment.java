package com.fendatro.sdk.dialog;

/**
 * A BaseDialogFragment that fills the screen.
 */
public abstract class BaseDialogFullScreenFragment extends BaseDialogFragment {

    @Override
    protected double getWidthRate() {
        return 1;
    }

    @Override
    protected double getHeightRate() {
        return 1;
    }
}
