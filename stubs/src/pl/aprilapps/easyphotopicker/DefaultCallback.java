/*
 * Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker), which no registry
 * serves. Callbacks with nothing to do on cancel.
 */
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {
    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
