/*
 * A marker event with no fields, told apart from a plain Event only by its type.
 */
package com.alterel.functionevent.event;

import com.alterel.model.Event;

/**
 * @brief 从云端获取历史推荐数据文件事件
 */
public class EventRecommandHistoryLoadFromRemote extends Event {
	public EventRecommandHistoryLoadFromRemote() {
	}

}
