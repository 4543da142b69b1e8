/*
 * Factory that ignores modelClass and always returns a new CleanableViewModel, cast unchecked to
 * the requested type.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class CleanableViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new CleanableViewModel();
    }
}
