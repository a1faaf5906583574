/*
 * View contract, built on CommonView, that receives a list of T items through refresh.
 */
package com.zenrafen.live.fuzz.module.everyone.view;

import com.zenrafen.live.fuzz.view.CommonView;

import java.util.ArrayList;

public interface ChatHistoryView<T> extends CommonView {

  void refresh(ArrayList<T> list);
}
