/*
 * Screen callbacks for a profile: bind the user bean with an int type, and replace the fans list.
 */
package com.zenrafen.live.fuzz.module.settings.view;

import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;

import java.util.ArrayList;

public interface ProfileView {

    void bindData(UserInfoBean bean,int type);

    void refreshList(ArrayList<FansInfoBean> beans);
}
