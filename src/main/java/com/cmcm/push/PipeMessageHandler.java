/*
 * Routes an incoming push message to the download task found for its type and channel, after first
 * saving it in the message database. Silent messages bind to the task only when startDownload
 * returns true, while other messages bind at once. Messages without a type, or with no matching
 * task, are dropped without being saved.
 */
package com.cmcm.push;

import com.cmcm.push.download.PushLogger;
import com.cmcm.push.api.PushMessage;
import com.cmcm.push.api.PushTask;
import com.cmcm.push.download.DownloadManager;

/**
 * 处理管道消息，投递给各个功能模块
 *
 */
public abstract class PipeMessageHandler  {

    protected void processMessage(PushMessage message) {
        PushLogger.getInstance().log("process pipe msg");

        if(message == null || message.getMessageType() == null) {
            return;
        }

        DownloadManager downloadManager = DownloadManager.getInstance(PushManager.getInstance().getContext());

        if (downloadManager == null) {
            return ;
        }

        PushTask targerPushTask = downloadManager.findTask(message.getMessageType(), message.getChannelId());
        if(targerPushTask != null) {
            PushLogger.getInstance().log("process function handler.");

            // The channel id is turned into text because it is stored as the push_channel column.
            String pushType = "" + message.getChannelId();

            MessageDbHelper dbHelper = MessageDbHelper.getInstance(PushManager.getInstance().getContext());
            dbHelper.saveMessage(pushType, message);

            if (message.isSilent()) {
                if(downloadManager.startDownload(message, targerPushTask)) {
                    targerPushTask.bind(message);
                }
            } else {
                targerPushTask.bind(message);
            }
        }
    }

}
