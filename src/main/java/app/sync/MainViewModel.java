package app.sync;

import androidx.lifecycle.ViewModel;

/**
 * Activity1's view model. It holds no state of its own.
 */
public final class MainViewModel extends ViewModel {
}
