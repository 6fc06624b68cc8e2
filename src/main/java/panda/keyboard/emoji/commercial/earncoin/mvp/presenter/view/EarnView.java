/*
 * Lists the screen states EarnPresenter can set: loading, failed and loaded for the user info and
 * for the tasks, plus notices that the withdraw config loaded and a reward ad closed.
 */
package panda.keyboard.emoji.commercial.earncoin.mvp.presenter.view;

import java.util.List;

import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;
import panda.keyboard.emoji.commercial.earncoin.aidl.UserInfo;

/**
 * The earn-coin screen as EarnPresenter drives it.
 */
public interface EarnView {
    void showUserLoading();

    void showUserLoadFailed();

    void showUserInfo(UserInfo userInfo);

    void showTaskLoading();

    void hideTaskLoading();

    void showTaskLoadFailed();

    void showTasks(List<EarnTask> tasks);

    void onWithdrawConfigLoaded();

    void onRewardAdClosed();
}
