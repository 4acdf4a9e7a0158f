package app.di;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * View-model component type, which supplies the view-model factory's provider map.
 */
public abstract class ViewModelComponentBase implements R2.c_2, HiltViewModelFactory.d_2, Y2.a_2 {
}
