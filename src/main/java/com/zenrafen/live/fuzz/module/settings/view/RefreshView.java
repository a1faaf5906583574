/*
 * Generic callback that hands a loaded list to a screen; some presenters pass null when loading
 * fails.
 */
package com.zenrafen.live.fuzz.module.settings.view;

import java.util.List;

public interface RefreshView<T> {
    void refresh(List<T> t);
}
